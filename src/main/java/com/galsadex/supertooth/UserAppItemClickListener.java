package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

class UserAppItemClickListener implements AdapterView.OnItemClickListener {
	final UserAppActivity parent;
	
	UserAppItemClickListener(UserAppActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped position is stored first, so later menu actions use the same item.
		parent.selectedPosition = arg2;

		parent.showItemMenu(arg2, "long");
	}
}
