/*
 * On a tap in the user app list, stores the position as selectedPosition and opens that item's
 * menu in "long" mode.
 */
package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

class UserAppItemClickListener implements AdapterView.OnItemClickListener {
	final UserAppActivity parent;
	
	UserAppItemClickListener(UserAppActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		parent.selectedPosition = position;

		parent.showItemMenu(position, "long");
	}
}
