package com.galsadex.supertooth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Chooses a folder and returns to the caller or cancels.
 * 
 *
 */
class FolderSelectButtonListener implements View.OnClickListener {
	final FolderSelectActivity activity;
	FolderSelectButtonListener(FolderSelectActivity activity) {
		this.activity=activity;
	}
	/**
	 * Returns the chosen folder or cancels.
	 */
	@Override
	public void onClick(View view) {
		if(view==activity.hereButton){
			// The confirm button was pressed. Return the current path.
			Intent intent = new Intent();
			// The chosen folder travels back in the file_chooser extra with RESULT_OK.
			intent.putExtra("file_chooser",activity.currentPath); 
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
		else if(view == activity.cancelButton){
			// "Cancel" button was pressed;  Cancel.
			Intent i = new Intent();
			// Cancel returns RESULT_CANCELED with an empty intent and no path.
			activity.setResult(Activity.RESULT_CANCELED,i);
			activity.finish();
		}
	}
}
