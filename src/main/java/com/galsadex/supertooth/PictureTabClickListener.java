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
		// Index 0 is the camera tab and index 1 the all tab. The chosen tab's label and count turn
		// blue, the other's grey. Other indices only switch the page.
		activity.viewPager.setCurrentItem(index);
		if (index == 0) {
			activity.cameraTabLabel.setTextColor(Color.parseColor("#0000FF"));
			activity.allTabLabel.setTextColor(Color.parseColor("#666666"));
			activity.cameraCountView.setTextColor(Color.parseColor("#0000FF"));
			activity.allCountView.setTextColor(Color.parseColor("#666666"));
		} else if (index == 1) {
			activity.cameraTabLabel.setTextColor(Color.parseColor("#666666"));
			activity.allTabLabel.setTextColor(Color.parseColor("#0000FF"));
			activity.cameraCountView.setTextColor(Color.parseColor("#666666"));
			activity.allCountView.setTextColor(Color.parseColor("#0000FF"));
		}
	}
}
