/*
 * A dialog button listener that does nothing, so the button only closes the dialog as the platform
 * does by default.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class UserEmptyClickListener implements DialogInterface.OnClickListener {
	final UserAppActivity parent;
	
	UserEmptyClickListener(UserAppActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog,
			int which){
	}
}
