/*
 * Worker that sends selectedFile unless a transfer is running, in which case it posts code 7. In
 * both cases it then clears busy for the next request.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ConnectionManager;

class PictureSendRunnable implements Runnable {
    
    final AllPictureActivity activity;

    PictureSendRunnable(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    @Override
    public void run() {
        if (new ConnectionManager().isTransferring()) {
            Message msg = new Message();
            msg.what = 7;
            activity.statusHandler.sendMessage(msg);
        } else {
            activity.sendFile(activity.selectedFile);
        }
        activity.busy = false;
    }
}
