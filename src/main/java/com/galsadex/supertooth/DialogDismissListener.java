/*
 * Negative-button listener for the confirm dialogs: it closes the dialog and leaves all transfer
 * state as it is.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final SupertoothButtonClickListener parent;
	
	DialogDismissListener(SupertoothButtonClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
