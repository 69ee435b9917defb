/*
 * Worker that sends the activity's selectedFile unless a transfer is already running, in which
 * case it posts code 7 instead.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ConnectionManager;

/**
 * 发送线程
 * @Class: AppSendRunnable
 */

class AppSendRunnable implements Runnable{

    final UserAppActivity activity;

    AppSendRunnable(UserAppActivity userAppActivity) {
        activity = userAppActivity;
    }

    @Override
    public void run() {
        //是否正在传输
        if(new ConnectionManager().isTransferring()){
            Message msg = new Message();
            msg.what = 7;
            activity.messageHandler.sendMessage(msg);
        }else{
            activity.sendFile(activity.selectedFile);
        }
        // Cleared in both branches, so the next menu tap or shake can start a new send.
        activity.isBusy = false;
    }
}
