/*
 * Moves a cursor view under the tab strip and recolors the music and video labels and counts
 * whenever the ViewPager settles on a page. The constructor derives fixed slot offsets from the
 * activity's cursorWidth and cursorOffset. onPageSelected animates from the old page, held in
 * activity.currentIndex, to the new one, then stores the new position. Selecting page 0 also
 * broadcasts the activity's currentPageAction.
 */
package com.galsadex.supertooth;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AudioPageChangeListener implements ViewPager.OnPageChangeListener {
	final AudioActivity activity;
	int offsetOne;
	int offsetTwo;

	public AudioPageChangeListener(AudioActivity activity) {
		this.activity = activity;
		// A slot is the cursor width plus its margin on both sides. For example, cursorWidth 100
		// and cursorOffset 20 give offsetOne 140 and offsetTwo 280.
		offsetOne = activity.cursorWidth + 2 * activity.cursorOffset;// 通道1 ->通道2
																// 偏移量
		offsetTwo = offsetOne * 2;// 通道1 -> 通道3 偏移量
	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		// currentIndex still holds the previous page here, and it picks the start x of the
		// animation. Leaving page 0 starts from cursorOffset rather than 0.
		switch (position) {
		case 0:// 通道1
			// pagerIndex holds the page as 1-based. Selecting page 3 leaves it unchanged.
			AudioActivity.pagerIndex = 1;
			// Returning to page 0 sends a broadcast with no extras on
			// AudioActivity.currentPageAction to whatever receivers are registered for it.
			Intent intent = new Intent();
			intent.setAction(AudioActivity.currentPageAction);
			activity.sendBroadcast(intent);
			if (activity.currentIndex == 1) {
				animation = new TranslateAnimation(offsetOne, 0, 0, 0);
			} else if (activity.currentIndex == 2) {
				animation = new TranslateAnimation(offsetTwo, 0, 0, 0);
			}
			break;
		case 1:// 通道2
			AudioActivity.pagerIndex = 2;
			if (activity.currentIndex == 0) {
				animation = new TranslateAnimation(activity.cursorOffset,
						offsetOne, 0, 0);
			} else if (activity.currentIndex == 2) {
				animation = new TranslateAnimation(offsetTwo, offsetOne, 0, 0);
			}
			break;
		case 2:// 通道3
			if (activity.currentIndex == 0) {
				animation = new TranslateAnimation(activity.cursorOffset,
						offsetTwo, 0, 0);
			} else if (activity.currentIndex == 1) {
				animation = new TranslateAnimation(offsetOne, offsetTwo, 0, 0);
			}
			break;
		}
		// This must come after the switch, which needs the old index.
		activity.currentIndex = position;
		// Only pages 0 and 1 set colors; page 2 keeps the previous ones.
		if (activity.currentIndex == 0) {
			activity.musicLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.videoLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.musicCountText.setTextColor(Color.parseColor(activity.selectedColor));
			activity.videoCountText.setTextColor(Color.parseColor(activity.unselectedColor));
		} else if (activity.currentIndex == 1) {
			activity.musicLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.videoLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.musicCountText.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.videoCountText.setTextColor(Color.parseColor(activity.selectedColor));
		}

		// setFillAfter keeps the cursor at its end position after the 200 ms animation.
		animation.setFillAfter(true);
		animation.setDuration(200);
		activity.cursor.startAnimation(animation);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

}
