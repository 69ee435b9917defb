/*
 * Shake handler for the picture grid. With select mode 2 and the picture page active, it sends the
 * selected entry's file on a new thread, or posts code 7 when a send is already running.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ShakeListener;

import java.io.File;
import java.util.HashMap;

class PictureSelectListener implements ShakeListener {

    final AllPictureActivity activity;

    PictureSelectListener(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    @Override
    public void onShake() {
        if (SupertoothActivity.selectMode == 2
                && PictureActivity.pagerIndex == 2
                && activity.files.size() > 0) {
            if (activity.busy) {
                Message msg = new Message();
                msg.what = 7;
                activity.statusHandler.sendMessage(msg);
            } else {
                // Set before the thread starts; PictureSendRunnable clears it.
                activity.busy = true;
                activity.selectedFile =
                        new File(((HashMap<?, ?>) (activity.files
                                .get(activity.selectedPosition)))
                                .get("path").toString());
                new Thread(activity.sendRunnable).start();
            }
        }
    }
}
