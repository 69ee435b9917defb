/*
 * Shake handler for the app list. When the app page is active, it takes the selected entry's file
 * and sends it on a new thread, or reports code 7 if a send is already running.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ShakeListener;

import java.io.File;
import java.util.HashMap;

class AppSendListener
        implements ShakeListener {

    final UserAppActivity activity;

    AppSendListener(UserAppActivity userAppActivity) {
        activity = userAppActivity;
    }

    @Override
    public void onShake() {
        // Acts only in select mode 1 with pagerIndex 2 and a non-empty list. selectedPosition must
        // be a valid index into appList.
        if (SupertoothActivity.selectMode == 1
                && AppActivity.pagerIndex == 2 && activity.appList.size() > 0) {
            if (!activity.isBusy) {
                // Set before the thread starts, so a second shake during the send takes the code-7
                // branch.
                activity.isBusy = true;
                // The file path comes from the "path" key of the selected entry map.
                activity.selectedFile =
                        new File(((HashMap<?, ?>) (activity.appList
                                .get(activity.selectedPosition))).get("path")
                                .toString());
                // The send task reads selectedFile, so it must be assigned before this line.
                new Thread(activity.sendTask).start();
            } else {
                Message msg = new Message();
                msg.what = 7;
                activity.messageHandler.sendMessage(msg);
            }
        }
    }
}
