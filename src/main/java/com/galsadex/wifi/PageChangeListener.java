/*
 * Slides ConnectActivity's cursor image between the three tab slots and recolours the labels when
 * the pager's page changes. The constructor reads cursorWidth and cursorOffset, so ConnectActivity
 * must compute them before creating this listener. shift is one slot width and doubleShift is two.
 * onPageSelected animates from the slot in selectedTab to the new one, then stores the new
 * position there and sets the static currentTab to position plus one. The scroll callbacks do
 * nothing.
 */
package com.galsadex.wifi;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
		final ConnectActivity activity;
		
		public PageChangeListener(ConnectActivity currentContext){
			super();
			activity = currentContext;
			// A slot is the cursor plus a margin on each side: cursorWidth 100 and cursorOffset 70
			// give shift 240 and doubleShift 480.
			shift = activity.cursorWidth + activity.cursorOffset*2;
			doubleShift = shift*2;
		}
		
	 	int shift;
	    int doubleShift;
	    
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			
		}

		// moves the cursor and highlights the tab of the selected page
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// The start x comes from selectedTab, which still holds the previous page. The end x
			// comes from the new position. x is counted from the first slot, 0, since the image
			// matrix already holds cursorOffset.
			switch(position){
			case 0:
				// currentTab counts from 1, so page 0 is tab 1.
				ConnectActivity.currentTab = 1;
				if(activity.selectedTab == 1){
					animation = new TranslateAnimation(shift, 0,0, 0);
				}else if(activity.selectedTab == 2){
					animation = new TranslateAnimation(doubleShift, 0, 0,0);
				}			
				break;
			case 1:
				ConnectActivity.currentTab = 2;
				if(activity.selectedTab == 0){
					 animation = new TranslateAnimation(0, shift, 0,0);
				}else if(activity.selectedTab == 2){
					 animation = new TranslateAnimation(doubleShift, shift, 0,0);
				}			
				break;
			case 2:				
				ConnectActivity.currentTab = 3;
				if(activity.selectedTab == 0){
					animation = new TranslateAnimation(0, doubleShift,0, 0);
				}else if(activity.selectedTab == 1){
					animation = new TranslateAnimation(shift, doubleShift,0, 0);
				}			
				break;
			}
			// Written after the switch so that the switch above still sees the previous page.
			activity.selectedTab = position;
			
			// The selected label gets blue text on a light blue background, and the others get
			// grey text on white.
			if(activity.selectedTab == 0){
				activity.tabLabel1.setTextColor(Color.parseColor(activity.selectedColor));
				activity.tabLabel2.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel3.setTextColor(Color.parseColor(activity.unselectedColor));
				
				activity.tabLabel1.setBackgroundColor(Color.rgb(160, 200, 250));
				activity.tabLabel2.setBackgroundColor(Color.rgb(255, 255, 255));
				activity.tabLabel3.setBackgroundColor(Color.rgb(255, 255, 255));
				
			}else if(activity.selectedTab == 1){
				activity.tabLabel1.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel2.setTextColor(Color.parseColor(activity.selectedColor));
				activity.tabLabel3.setTextColor(Color.parseColor(activity.unselectedColor));

				activity.tabLabel2.setBackgroundColor(Color.rgb(160, 200, 250));
				activity.tabLabel3.setBackgroundColor(Color.rgb(255, 255, 255));
				activity.tabLabel1.setBackgroundColor(Color.rgb(255, 255, 255));
			}else if(activity.selectedTab == 2){
				activity.tabLabel1.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel2.setTextColor(Color.parseColor(activity.unselectedColor));
				activity.tabLabel3.setTextColor(Color.parseColor(activity.selectedColor));
				
				activity.tabLabel3.setBackgroundColor(Color.rgb(160, 200, 250));
				activity.tabLabel2.setBackgroundColor(Color.rgb(255, 255, 255));
				activity.tabLabel1.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			
			// fillAfter keeps the cursor at the end position once the 200 ms animation ends;
			// without it the cursor would jump back to its matrix position.
			animation.setFillAfter(true);
			animation.setDuration(200);
			activity.cursorImage.startAnimation(animation);
		}
		
	}
