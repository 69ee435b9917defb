/*
 * Feeds a ViewPager from a list of already built views, attaching a view when the pager asks for
 * its page and detaching it when the pager drops it. Each view is also the key object for its
 * page, and isViewFromObject matches it by identity. Saving and restoring state do nothing.
 */
package com.galsadex.supertooth;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AppPagerAdapter extends PagerAdapter {
	final AppActivity activity;
	/**
	 * The constructor replaces this list with the caller's list reference, so later changes to
	 * that list show here.
	 */
	List pages = new ArrayList();

	public AppPagerAdapter(AppActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position));

		// Returning the view itself is what lets isViewFromObject match the page by reference.
		return pages.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
