/*
 * Broadcast receiver for the picture screen. It forwards the removal of a synced picture path and
 * unregisters the download receiver. While transferMode is 4, it also relays transfer status codes
 * or disconnects on "blocked".
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class PictureReceiver extends BroadcastReceiver {

    final AllPictureActivity activity;

    PictureReceiver(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String path = intent.getStringExtra("path");
        // Code 8 with the path makes PictureStatusHandler drop the matching entry. The mode check
        // below still runs afterwards.
        if (action.equals("com.galsadex.synallpic")) {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = path;
            activity.statusHandler.sendMessage(msg);
        } else if (action.equals("unreg_rec_pic")) {
            // Returns at once, unlike the sync branch.
            activity.unregisterReceiver(activity.downloadReceiver);
            return;
        }
        if (SupertoothActivity.transferMode == 4) {
            if (action.equals("com.galsadex.dealmsg")) {
                // A missing "down" extra gives 0.
                int code = intent.getIntExtra("down", 0);
                Message message = new Message();
                message.what = code;
                activity.statusHandler.sendMessage(message);
            } else if (action.equals("com.galsadex.blocked")
                    && activity.transferHelper != null) {
                try {
                    // Failures are only printed.
                    activity.transferHelper.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
