package com.galsadex.supertooth;

import android.graphics.Color;
import android.view.View;

/**
 * Tab header click: moves the pager to tabIndex, then colours the music or video label and count
 * blue and the other grey.
 */
public class AudioTabClickListener implements View.OnClickListener{
	final AudioActivity activity;
	private int tabIndex=0;
	public AudioTabClickListener(AudioActivity activity,int tabIndex){
		this.activity=activity;
		this.tabIndex=tabIndex;
	}
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(tabIndex);
		// Only indexes 0 and 1 recolour. Any other index just moves the pager.
		if(tabIndex==0){
			activity.musicLabel.setTextColor(Color.parseColor("#0000FF"));
			activity.videoLabel.setTextColor(Color.parseColor("#666666"));
			activity.musicCountText.setTextColor(Color.parseColor("#0000FF"));
			activity.videoCountText.setTextColor(Color.parseColor("#666666"));
		}else if(tabIndex==1){
			activity.musicLabel.setTextColor(Color.parseColor("#666666"));
			activity.videoLabel.setTextColor(Color.parseColor("#0000FF"));
			activity.musicCountText.setTextColor(Color.parseColor("#666666"));
			activity.videoCountText.setTextColor(Color.parseColor("#0000FF"));
		}
	}
}
