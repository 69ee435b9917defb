/*
 * Each listener is bound to one tab index. A click switches the pager to that page, then recolors
 * both tab labels and count views so the chosen tab uses selectedColor and the other uses
 * unselectedColor.
 */
package com.galsadex.supertooth;

import android.graphics.Color;
import android.view.View;

/**
 * 上端标签切换
 */
public class PictureTabClickListener implements View.OnClickListener {
	final PictureActivity activity;
	private int index = 0;

	public PictureTabClickListener(PictureActivity activity, int i) {
		this.activity = activity;
		index = i;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
		// Only indices 0 and 1 recolor anything; any other index only moves the pager.
		if (index == 0) {
			activity.cameraTabLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.allTabLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.cameraCountView.setTextColor(Color.parseColor(activity.selectedColor));
			activity.allCountView.setTextColor(Color.parseColor(activity.unselectedColor));
		} else if (index == 1) {
			activity.cameraTabLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.allTabLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.cameraCountView.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.allCountView.setTextColor(Color.parseColor(activity.selectedColor));
		}
	}
}
