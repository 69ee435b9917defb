/*
 * Label click handler that switches the pager to its page, sets that label's text to selectedColor
 * and sets the other two labels to unselectedColor.
 */
package com.galsadex.wifi;

import android.graphics.Color;
import android.view.View;

public class TabClickListener implements View.OnClickListener {
		final ConnectActivity activity;
		/**
		 * Page index from 0 to 2, matching the order of pages in ConnectActivity.setupPager.
		 */
		private int tab = 0;
		
		public TabClickListener(ConnectActivity currentContext, int i){
			super();
			activity = currentContext;
			tab = i;
		}
		
		@Override
		public void onClick(View view) {
			// When the page changes, the pager calls PageChangeListener.onPageSelected, which
			// moves the cursor and sets selectedTab and the label backgrounds.
			activity.viewPager.setCurrentItem(tab);
			if(tab == 0){
				activity.tabLabel1.setTextColor(Color.parseColor(activity.selectedColor));
				activity.tabLabel2.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel3.setTextColor(Color.parseColor(activity.unselectedColor));
			}else if(tab == 1){
				activity.tabLabel1.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel2.setTextColor(Color.parseColor(activity.selectedColor));
				activity.tabLabel3.setTextColor(Color.parseColor(activity.unselectedColor));
			}else if(tab == 2){
				activity.tabLabel1.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel2.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel3.setTextColor(Color.parseColor(activity.selectedColor));
			}
		}
	}
