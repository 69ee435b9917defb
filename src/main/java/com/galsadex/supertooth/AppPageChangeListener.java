/*
 * Moves a cursor view under the tab strip and recolors the tab labels and count texts each time
 * the ViewPager settles on a page. The constructor derives fixed slot offsets from the activity's
 * cursorWidth and cursorOffset. onPageSelected picks a TranslateAnimation from the previous page,
 * held in activity.currentIndex, to the new one. It then writes the new position back into
 * currentIndex, so the next call animates from there.
 */
package com.galsadex.supertooth;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AppPageChangeListener implements ViewPager.OnPageChangeListener {
	final AppActivity activity;
	int offsetOne;
	int offsetTwo;

	public AppPageChangeListener(AppActivity activity) {
		this.activity = activity;
		// A slot is the cursor width plus its margin on both sides. For example, cursorWidth 100
		// and cursorOffset 20 give offsetOne 140 and offsetTwo 280, the x positions of the second
		// and third slots.
		offsetOne = activity.cursorWidth + 2 * activity.cursorOffset;// 页卡1 ->页卡2
																// 偏移量
		offsetTwo = offsetOne * 2;// 页卡1 -> 页卡3 偏移量
	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		// Each case animates from the old page's slot to the new one; currentIndex still holds the
		// old page here. Starting from page 0 uses cursorOffset rather than 0 as the start x.
		switch (position) {
		case 0:// 页卡1
			// pagerIndex holds the page as 1-based. Selecting page 3 leaves it unchanged.
			AppActivity.pagerIndex = 1;
			if (activity.currentIndex == 1) {
				animation = new TranslateAnimation(offsetOne, 0, 0, 0);
			} else if (activity.currentIndex == 2) {
				animation = new TranslateAnimation(offsetTwo, 0, 0, 0);
			}
			break;
		case 1:// 页卡2
			AppActivity.pagerIndex = 2;
			if (activity.currentIndex == 0) {
				animation = new TranslateAnimation(activity.cursorOffset,
						offsetOne, 0, 0);
			} else if (activity.currentIndex == 2) {
				animation = new TranslateAnimation(offsetTwo, offsetOne, 0, 0);
			}
			break;
		case 2:// 页卡3
			if (activity.currentIndex == 0) {
				animation = new TranslateAnimation(activity.cursorOffset,
						offsetTwo, 0, 0);
			} else if (activity.currentIndex == 1) {
				animation = new TranslateAnimation(offsetOne, offsetTwo, 0, 0);
			}
			break;
		}
		// This must come after the switch, because the switch reads the previous index.
		activity.currentIndex = position;
		// Only pages 0 and 1 have colors set; selecting page 2 leaves the colors as they were.
		if (activity.currentIndex == 0) {
			activity.tab1Label.setTextColor(Color.parseColor(activity.selectedColor));
			activity.tab2Label.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.systemCountText.setTextColor(Color.parseColor(activity.selectedColor));
			activity.userCountText.setTextColor(Color.parseColor(activity.unselectedColor));
		} else if (activity.currentIndex == 1) {
			activity.tab1Label.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.tab2Label.setTextColor(Color.parseColor(activity.selectedColor));
			activity.systemCountText.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.userCountText.setTextColor(Color.parseColor(activity.selectedColor));
		}

		// setFillAfter keeps the cursor at the end position once the 200 ms animation finishes
		// instead of letting it jump back.
		animation.setFillAfter(true);
		animation.setDuration(200);
		activity.cursor.startAnimation(animation);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

}
