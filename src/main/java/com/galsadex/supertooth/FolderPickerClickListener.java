package com.galsadex.supertooth;

import android.view.View;

/**
 * Picker Click Listener class.  Opens the folder chooser.
 * 
 *
 */
class FolderPickerClickListener implements View.OnClickListener {

	final FolderActivity activity;
	FolderPickerClickListener(FolderActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View view) {
		// Request code 1 marks the chooser's result when it returns to the activity.
		activity.startActivityForResult(activity.chooserIntent,1); 
	}

}
