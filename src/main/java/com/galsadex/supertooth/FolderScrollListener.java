package com.galsadex.supertooth;

import android.widget.AbsListView;

/**
 * Remembers the first visible position when scrolling stops.
 * 
 *
 */
class FolderScrollListener implements AbsListView.OnScrollListener {
	final FolderActivity activity;
	FolderScrollListener(FolderActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
              int visibleItemCount, int totalItemCount) {
	  // Do Nothing
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle, store the first visible item
		if(scrollState==SCROLL_STATE_IDLE) {
			// firstVisiblePosition is stored once scrolling stops. Item clicks
			// push it, so going up can scroll back.
			activity.firstVisiblePosition=activity.gridView.getFirstVisiblePosition();
		}
	}
}
