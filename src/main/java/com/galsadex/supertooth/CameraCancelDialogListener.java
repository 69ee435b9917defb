/*
 * A dialog button listener whose click handler is empty, so pressing its button takes no action of
 * its own.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class CameraCancelDialogListener implements DialogInterface.OnClickListener{
	final CameraPictureActivity activity;
	CameraCancelDialogListener(CameraPictureActivity activity){
		this.activity=activity;
	}
	public void onClick(DialogInterface dialog, int which){
	}
}
