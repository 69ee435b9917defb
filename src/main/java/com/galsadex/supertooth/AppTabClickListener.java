package com.galsadex.supertooth;

import android.graphics.Color;
import android.view.View;

/**
 * Tab header click: moves the pager to tabIndex, then colours that tab's label and count blue and
 * the other's grey.
 */
public class AppTabClickListener implements View.OnClickListener{
	final AppActivity activity;
	private int tabIndex=0;
	public AppTabClickListener(AppActivity activity,int tabIndex){
		this.activity=activity;
		this.tabIndex=tabIndex;
	}
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(tabIndex);
		// Only indexes 0 and 1 recolour. Any other index just moves the pager.
		if(tabIndex==0){
			activity.tab1Label.setTextColor(Color.parseColor("#0000FF"));
			activity.tab2Label.setTextColor(Color.parseColor("#666666"));
			activity.systemCountText.setTextColor(Color.parseColor("#0000FF"));
			activity.userCountText.setTextColor(Color.parseColor("#666666"));
		}else if(tabIndex==1){
			activity.tab1Label.setTextColor(Color.parseColor("#666666"));
			activity.tab2Label.setTextColor(Color.parseColor("#0000FF"));
			activity.systemCountText.setTextColor(Color.parseColor("#666666"));
			activity.userCountText.setTextColor(Color.parseColor("#0000FF"));
		}
	}
}
