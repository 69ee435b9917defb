/*
 * Adapter that always reports titles.length pages and passes the activity as each fragment's
 * context.
 */
package com.galsadex.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class SamplePagerAdapter extends TextPagerAdapter {
	final SampleCirclesDefault activity;
	public SamplePagerAdapter(SampleCirclesDefault act, FragmentManager fm) {
		super(fm);
		activity = act;
	}

	// page fragment for the given position
	@Override
	public Fragment getItem(int position) {
		// Wraps the position into the titles array: position 4 with 3 titles gives index 1. The
		// fragment still gets the raw position.
		int index = position % SampleCirclesDefault.titles.length;
		Fragment fragment = new PageFragment().newInstance(SampleCirclesDefault.titles[index], activity, position);
		return fragment;
	}

	// number of pages
	@Override
	public int getCount() {
		return SampleCirclesDefault.titles.length;
	}
}
