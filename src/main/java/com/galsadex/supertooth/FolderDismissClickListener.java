/*
 * A button handler for FolderActivity dialogs whose onClick ignores both the dialog and the
 * pressed button's index.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

/**
 * Dialog Click Listener class
 * 
 *
 */
class FolderDismissClickListener implements DialogInterface.OnClickListener {
		final FolderActivity activity;
		FolderDismissClickListener(FolderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		  // Do nothing
		}
}
