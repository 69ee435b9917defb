/*
 * On a tab click, switches the activity's ViewPager to the tab index fixed at construction and
 * sets the label and count text colors to match. Only indices 0 and 1 change colors.
 */
package com.galsadex.supertooth;

import android.graphics.Color;
import android.view.View;

public class AppTabClickListener implements View.OnClickListener{
	final AppActivity activity;
	private int tabIndex=0;
	public AppTabClickListener(AppActivity activity,int tabIndex){
		this.activity=activity;
		this.tabIndex=tabIndex;
	}
	@Override
	public void onClick(View v) {
		// This also lets the pager's page-change listener run when the page actually changes. The
		// colors are set directly below as well, so they update even when the listener does not
		// fire.
		activity.viewPager.setCurrentItem(tabIndex);
		if(tabIndex==0){
			activity.tab1Label.setTextColor(Color.parseColor(activity.selectedColor));
			activity.tab2Label.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.systemCountText.setTextColor(Color.parseColor(activity.selectedColor));
			activity.userCountText.setTextColor(Color.parseColor(activity.unselectedColor));
		}else if(tabIndex==1){
			activity.tab1Label.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.tab2Label.setTextColor(Color.parseColor(activity.selectedColor));
			activity.systemCountText.setTextColor(Color.parseColor(activity.unselectedColor));
			activity.userCountText.setTextColor(Color.parseColor(activity.selectedColor));
		}
	}
}
