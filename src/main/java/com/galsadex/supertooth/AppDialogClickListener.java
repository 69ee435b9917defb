/*
 * Handles a choice in an app's pop-up menu. Item 1 launches the app stored at the given list
 * position. Item 0 starts a send thread, but only when select mode is 1 and the app page is
 * active.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.os.Message;

import java.util.HashMap;

/**
 * 弹出菜单的点击实现类
 * @Class: AppDialogClickListener
 */

class AppDialogClickListener implements DialogInterface.OnClickListener {
    
    final UserAppActivity activity;
    private final int position;

    AppDialogClickListener(UserAppActivity userAppActivity, int position) {
        activity = userAppActivity;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            // The package name comes from the "packageName" key of the HashMap at position in
            // appList.
            activity.launchApp(((HashMap<?, ?>) activity.appList.get(position))
                    .get("packageName").toString());
        } else {
            if (which == 0&&SupertoothActivity.selectMode==1&&AppActivity.pagerIndex==2) {
                // isBusy lets only one send thread run at a time. AppSendRunnable clears it when
                // it finishes.
                if (!activity.isBusy) {
                    activity.isBusy = true;
                    // Sends activity.selectedFile as it stands, because this listener does not set
                    // it.
                    new Thread(activity.sendTask).start();
                } else {
                    // Code 7 is the "sending" toast in AppStatusHandler.
                    Message msg = new Message();
                    msg.what = 7;
                    activity.messageHandler.sendMessage(msg);
                }
            }
        }
    }
}
