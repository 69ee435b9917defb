/*
 * Broadcast receiver for the video screen. "unreg_rec_med" unregisters activity.receiver in any
 * mode. Otherwise, only while transferMode is 6, it relays the "down" status code to
 * messageHandler or disconnects transferHelper on "blocked".
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class VideoReceiver extends BroadcastReceiver {
    
    final VideoActivity activity;

    VideoReceiver(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("unreg_rec_med")) {
            activity.unregisterReceiver(activity.receiver);
        } else if (SupertoothActivity.transferMode == 6) {
            if (action.equals("com.galsadex.dealmsg")) {
                // A missing "down" extra gives 0, the begin-transfer toast in VideoStatusHandler.
                int displayInfo = intent.getIntExtra("down", 0);
                Message msg = new Message();
                msg.what = displayInfo;
                activity.messageHandler.sendMessage(msg);
            } else if (action.equals("com.galsadex.blocked")
                    && activity.transferHelper != null) {
                try {
                    // Disconnect errors are printed and swallowed.
                    activity.transferHelper.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
