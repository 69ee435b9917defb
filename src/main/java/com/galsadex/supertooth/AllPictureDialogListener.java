/*
 * Dialog button listener that keeps a reference to the AllPictureActivity it was created for, so a
 * click can reach that activity.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class AllPictureDialogListener implements android.content.DialogInterface.OnClickListener {

	final AllPictureActivity activity;

	AllPictureDialogListener(AllPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
