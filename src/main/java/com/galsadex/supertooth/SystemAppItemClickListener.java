/*
 * On a tap in the system app grid, stores the position as selectedPosition, which SendFileCallback
 * reads for shake sends. It then opens that item's options in "long" mode.
 */
package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

class SystemAppItemClickListener implements AdapterView.OnItemClickListener {
	final SystemAppActivity parent;
	
	SystemAppItemClickListener(SystemAppActivity parent) {
		this.parent = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		parent.selectedPosition = position;

		parent.showItemOptions(position, "long");
	}
}
