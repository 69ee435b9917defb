/*
 * Worker that sends selectedFile unless a transfer is running, in which case it posts code 6.
 * VideoStatusHandler also shows code 6 as the sending toast. isBusy is cleared in either case.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ConnectionManager;

class VideoSendRunnable implements Runnable {
    
    final VideoActivity activity;

    VideoSendRunnable(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void run() {
        if (new ConnectionManager().isTransferring()) {
            Message msg = new Message();
            msg.what = 6;
            activity.messageHandler.sendMessage(msg);
        } else {
            activity.sendFile(activity.selectedFile);
        }
        activity.isBusy = false;
    }
}
