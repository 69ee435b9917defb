/*
 * Dismisses the dialog whichever button was pressed, with no other effect.
 */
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
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
