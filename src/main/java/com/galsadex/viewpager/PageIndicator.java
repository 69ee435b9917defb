package com.galsadex.viewpager;

import android.support.v4.view.ViewPager;
import android.support.v4.view.bc;

/**
 * Indicator bound to one ViewPager. refresh is called after the page count changes.
 */
public interface PageIndicator extends bc {
	public void setViewPager(ViewPager pager);
	public void refresh();
}
