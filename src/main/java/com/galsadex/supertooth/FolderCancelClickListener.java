package com.galsadex.supertooth;

import android.content.DialogInterface;

/**
 * Dialog Click Listener class.
 * 
 *
 */
class FolderCancelClickListener implements DialogInterface.OnClickListener {
		final FolderActivity activity;
		FolderCancelClickListener(FolderActivity activity){
			this.activity=activity;
		}
		/**
		 * Empty: pressing this button runs no action of its own.
		 */
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		  // Do nothing
		}
}
