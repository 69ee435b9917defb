/*
 * Fragment pager adapter with a page count adjustable from 1 to 10, starting at 3; the titles
 * repeat across pages by position.
 */
package com.galsadex.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TextPagerAdapter extends FragmentPagerAdapter {
	protected static final String[] titles = new String[] { "This", "Is", "A" };
	private int count = titles.length;
	private Context context;
	
	public TextPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	// page fragment for the given position
	@Override
	public Fragment getItem(int position) {
		// Position 5 gives 5 % 3 = 2, which is the title "A".
		int index = position % titles.length;
		Fragment fragment = new PageFragment().newInstance(titles[index], context, position);
		return fragment;
	}

	// number of pages
	@Override
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		// Values outside 1 to 10 are ignored, and the pager is not notified.
		if(count > 0 && count <= 10) {
			this.count = count;
			// tells the pager that the pages changed
			notifyDataSetChanged();
		}
	}
}
