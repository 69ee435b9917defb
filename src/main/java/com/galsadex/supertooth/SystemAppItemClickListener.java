package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

class SystemAppItemClickListener implements AdapterView.OnItemClickListener {
	final SystemAppActivity parent;
	
	SystemAppItemClickListener(SystemAppActivity parent) {
		this.parent = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped position is stored first, so later send actions use the same item.
		parent.selectedPosition = arg2;

		parent.showItemOptions(arg2, "long");
	}
}
