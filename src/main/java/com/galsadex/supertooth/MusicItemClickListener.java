/*
 * A tap on a list row stores its index in selectedPosition, then opens that row's item menu with
 * the "long" mode string.
 */
package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击事件
 */
class MusicItemClickListener implements AdapterView.OnItemClickListener {
	final MusicActivity activity;

	MusicItemClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.selectedPosition = position;
		activity.showItemMenu(position, "long");
	}
}
