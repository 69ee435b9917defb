/*
 * On each message from the video loader, copies new entries from videoList into cachedVideos under
 * videoList's lock, and refreshes the adapter if any were added.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class VideoListHandler extends Handler {
    
    final VideoActivity activity;

    VideoListHandler(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void handleMessage(Message message) {
        boolean changed = false;
        // The loader locks videoList when it adds entries, so the sizes read here stay consistent.
        synchronized (activity.videoList) {
            int listSize = activity.videoList.size();
            int itemCount = activity.cachedVideos.size();
            if (listSize != itemCount) {
                // With listSize 7 and itemCount 5, entries 5 and 6 are appended.
                for (int i = itemCount; i < listSize; i++) {
                    activity.cachedVideos.add((HashMap<?, ?>) activity.videoList.get(i));
                }

                changed = true;
            }
        }
        if (changed) {
            activity.videoAdapter.refresh();
        }
        super.handleMessage(message);
    }
}
