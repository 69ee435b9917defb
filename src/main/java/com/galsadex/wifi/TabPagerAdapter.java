package com.galsadex.wifi;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are prebuilt views held in items. The adapter only adds them to and removes them from the
 * pager; it never creates them.
 */
public class TabPagerAdapter extends PagerAdapter{
	final ConnectActivity activity;
	
		List items = new ArrayList();
		/**
		 * Keeps the caller's list itself rather than a copy, so later changes to that list show up
		 * here.
		 */
		public TabPagerAdapter(ConnectActivity currentContext, ArrayList views){
			super();
			activity = currentContext;
			items = views;
		}
		
		// no state is saved
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		// adds the page view at the given index to the pager
		@Override
		public Object instantiateItem(View view, int index) {
			((ViewPager)view).addView((View) items.get(index));
			// Returns the view itself as the page key, which lets isViewFromObject match pages by
			// identity.
			return items.get(index);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		// removes the page view at the given index from the pager
		@Override
		public void destroyItem(ViewGroup view, int index, Object object) {
			view.removeView((View) items.get(index));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works here because each page's key is its own view.
			return view == object;
		}

		// number of pages
		@Override
		public int getCount() {
			return items.size();
		}
	}
