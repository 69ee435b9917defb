package com.galsadex.supertooth;

import android.content.DialogInterface;

/**
 * close the dialog box
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final SupertoothButtonClickListener parent;
	
	DismissDialogClickListener(SupertoothButtonClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Only dismisses the dialog. The button index is ignored.
		arg0.dismiss();
	}
	
}
