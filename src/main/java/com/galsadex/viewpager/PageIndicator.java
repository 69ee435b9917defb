/*
 * Page-change listener that can be attached to a ViewPager and redrawn.
 */
package com.galsadex.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager pager);
	public void refresh();
}
