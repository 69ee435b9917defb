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
        boolean flag = false;
        // Copies only entries appended since the last call. For example, 5 loaded and 3 cached
        // copies indexes 3 and 4.
        synchronized (activity.videoList) {
            int i = activity.videoList.size();
            int j = activity.cachedVideos.size();
            if (i != j) {
                for (int k = j; k < i; k++) {
                    activity.cachedVideos.add((HashMap<?, ?>) activity.videoList.get(k));
                }

                flag = true;
            }
        }
        // The refresh runs after the lock is released.
        if (flag) {
            activity.videoAdapter.refresh();
        }
        super.handleMessage(message);
    }
}
