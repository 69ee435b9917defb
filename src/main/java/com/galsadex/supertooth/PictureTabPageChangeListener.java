/*
 * Slides a cursor image under the tabs when the pager page changes, then recolors the two tab
 * labels. Page stops are x offsets: page 1 is at slideOffset and page 2 at slideOffsetDouble. A
 * slide leaving page 0 starts at cursorOffset, while a slide back to page 0 ends at 0.
 */
package com.galsadex.supertooth;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * ViewPager页改变事件
 */
public class PictureTabPageChangeListener implements ViewPager.OnPageChangeListener {
	final PictureActivity activity;
	int slideOffset;
	int slideOffsetDouble;

	public PictureTabPageChangeListener(PictureActivity activity) {
		this.activity = activity;
		// Computed once from the activity's fields, so cursorOffset and cursorWidth must be set
		// before this listener is built. Example: with cursorOffset 20 and cursorWidth 100, one
		// step is 2*20+100 = 140 and two steps are 280.
		slideOffset = (2 * activity.cursorOffset)
				+ activity.cursorWidth;
		slideOffsetDouble = 2 * slideOffset;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The cursor slides from the stop of the previous page (currentIndex) to the stop of the new
		// one.
		Animation mAnimation = null;
		switch (arg0) {
		case 0:
			// pagerIndex counts from 1 here: page 0 stores 1 and page 1 stores 2.
			PictureActivity.pagerIndex = 1;
			if (activity.currentIndex == 1) {
				mAnimation = new TranslateAnimation(slideOffset, 0, 0, 0);
			} else if (activity.currentIndex == 2) {
				mAnimation = new TranslateAnimation(slideOffsetDouble, 0, 0, 0);
			}
			break;
		case 1:
			PictureActivity.pagerIndex = 2;
			if (activity.currentIndex == 0) {
				mAnimation = new TranslateAnimation(activity.cursorOffset,
						slideOffset, 0, 0);
			} else if (activity.currentIndex == 2) {
				mAnimation = new TranslateAnimation(slideOffsetDouble,
						slideOffset, 0, 0);
			}
			break;
		case 2:
			if (activity.currentIndex == 0) {
				mAnimation = new TranslateAnimation(activity.cursorOffset,
						slideOffsetDouble, 0, 0);
			} else if (activity.currentIndex == 1) {
				mAnimation = new TranslateAnimation(slideOffset,
						slideOffsetDouble, 0, 0);
			}
			break;
		}

		// currentIndex is updated only after the switch, because the switch reads the previous page.
		activity.currentIndex = arg0;
		// Only pages 0 and 1 recolor the labels; selecting page 2 leaves the colors as they were.
		if (activity.currentIndex == 0) {
			activity.cameraTabLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.allTabLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.cameraCountView.setTextColor(Color.parseColor(activity.selectedColor));
			activity.allCountView.setTextColor(Color.parseColor(activity.unselectedColor));
		} else if (activity.currentIndex == 1) {
			activity.cameraTabLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.allTabLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.cameraCountView.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.allCountView.setTextColor(Color.parseColor(activity.selectedColor));
		}

		// Fill-after keeps the cursor drawn at its end position once the 200 ms slide finishes,
		// instead of snapping back to where it started.
		mAnimation.setFillAfter(true);

		mAnimation.setDuration(200);
		activity.cursorImage.startAnimation(mAnimation);
	}
}
