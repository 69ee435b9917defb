/*
 * Dialog button handler for FolderActivity: any click, on any button index, returns at once
 * without changing state.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

/**
 * Dialog Click Listener class.
 * 
 *
 */
class FolderEmptyClickListener implements DialogInterface.OnClickListener {
		final FolderActivity activity;
		FolderEmptyClickListener(FolderActivity activity){
			this.activity=activity;
		}
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		  // Do nothing
		}
}
