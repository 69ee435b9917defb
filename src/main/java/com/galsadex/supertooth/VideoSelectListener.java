/*
 * Shake handler for the video list. It sends the selected entry's file on a new thread, or posts
 * code 7 when a send is already running.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ShakeListener;

import java.io.File;
import java.util.HashMap;

class VideoSelectListener implements ShakeListener {
    
    final VideoActivity activity;

    VideoSelectListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onShake() {
        // Requires select mode 3, AudioActivity.pagerIndex 2 and a non-empty list.
        // selectedPosition must index videoList.
        if (SupertoothActivity.selectMode == 3
                && AudioActivity.pagerIndex == 2 && activity.videoList.size() > 0) {
            if (!activity.isBusy) {
                // Set first, so a second shake during the send is refused.
                activity.isBusy = true;
                // The path comes from the entry's "path" key. The send task reads selectedFile, so
                // it must be set before the thread starts.
                activity.selectedFile =
                        new File(((HashMap<?, ?>) (activity.videoList.get(activity.selectedPosition))).get("path").toString());
                new Thread(activity.sendTask).start();
            } else {
                Message msg = new Message();
                msg.what = 7;
                activity.messageHandler.sendMessage(msg);
            }
        }
    }
}
