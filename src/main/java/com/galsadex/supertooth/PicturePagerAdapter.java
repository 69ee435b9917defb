/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself: it is added on instantiate and removed on destroy. For that reason isViewFromObject is a
 * plain identity check.
 */
package com.galsadex.supertooth;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PicturePagerAdapter extends PagerAdapter {

	final PictureActivity activity;
	List<View> views = new ArrayList<View>();

	public PicturePagerAdapter(PictureActivity activity, ArrayList<View> views)
	{
		this.activity = activity;
		// The given list replaces the empty list made at the field and is held by reference, so
		// getCount follows that list's size.
		this.views = views;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved for later restoring.
		return null;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return views.size();
	}
}
