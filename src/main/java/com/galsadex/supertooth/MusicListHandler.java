/*
 * On each message, appends to displayItems the playlist entries it does not yet hold, and notifies
 * the adapter only if any were added.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

/**
 * 更新基于音频列表数据模型的视图，添加全部歌名
 */
class MusicListHandler extends Handler {
	final MusicActivity activity;

	MusicListHandler(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean changed = false;
		// Locks playlist, the same lock MusicLoadTask holds while adding, so the size and the
		// reads see one consistent list.
		synchronized (activity.playlist) {
			int listSize = activity.playlist.size();
			int itemCount = activity.displayItems.size();
			if (listSize != itemCount) {
				// Only the tail is copied: with 3 items shown and 5 in the playlist, indices 3 and
				// 4 are added.
				for (int i = itemCount; i < listSize; i++) {
					activity.displayItems.add(activity.playlist.get(i));
				}
				changed = true;
			}
		}
		if (changed) {
			activity.adapter.notifyDataSetChanged();
		}

		super.handleMessage(msg);
	}
}
