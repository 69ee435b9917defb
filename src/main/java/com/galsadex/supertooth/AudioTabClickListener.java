/*
 * On a tab click, switches the activity's ViewPager to the tab index fixed at construction and
 * sets the music and video label and count colors to match. Only indices 0 and 1 change colors.
 */
package com.galsadex.supertooth;

import android.graphics.Color;
import android.view.View;

public class AudioTabClickListener implements View.OnClickListener{
	final AudioActivity activity;
	private int tabIndex=0;
	public AudioTabClickListener(AudioActivity activity,int tabIndex){
		this.activity=activity;
		this.tabIndex=tabIndex;
	}
	@Override
	public void onClick(View v) {
		// If the page changes, the pager's page-change listener also runs. The colors are set
		// directly below so they update even when the page does not change.
		activity.viewPager.setCurrentItem(tabIndex);
		if(tabIndex==0){
			activity.musicLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.videoLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.musicCountText.setTextColor(Color.parseColor(activity.selectedColor));
			activity.videoCountText.setTextColor(Color.parseColor(activity.unselectedColor));
		}else if(tabIndex==1){
			activity.musicLabel.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.videoLabel.setTextColor(Color.parseColor(activity.selectedColor));
			activity.musicCountText.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.videoCountText.setTextColor(Color.parseColor(activity.selectedColor));
		}
	}
}
