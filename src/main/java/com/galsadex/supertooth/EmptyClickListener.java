/*
 * A dialog button listener that does nothing, so the button only closes the dialog as the platform
 * does by default.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final SystemAppActivity parent;
	
	@Override
	public void onClick(DialogInterface dialog,
			int which){
	}
	
	EmptyClickListener(SystemAppActivity parent) {
		this.parent = parent;
	}
}
