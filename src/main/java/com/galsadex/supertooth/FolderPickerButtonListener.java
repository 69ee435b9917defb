package com.galsadex.supertooth;

import android.view.View;

/**
 * Picker button listener.
 * Opens the folder chooser.
 * 
 *
 */
class FolderPickerButtonListener implements View.OnClickListener {
	final FolderActivity activity;
	FolderPickerButtonListener(FolderActivity activity) {
		this.activity=activity;
	}
	/**
	 * Starts the chooser intent.
	 */
	@Override
	public void onClick(View view) {
		// Uses request code 1, the same as FolderPickerClickListener, so both results arrive
		// alike.
		activity.startActivityForResult(activity.chooserIntent, 1); 
	}
}
