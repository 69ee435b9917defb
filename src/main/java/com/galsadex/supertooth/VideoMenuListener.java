/*
 * Handles the video item menu by opening the selected file, asking to delete it, or sending it. A
 * send runs on a new thread, guarded by isBusy.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.os.Message;

class VideoMenuListener implements DialogInterface.OnClickListener {
    
    final VideoActivity activity;

    VideoMenuListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    /**
     * which 0 sends, 1 opens and 2 deletes selectedFile. Sending also needs select mode 3 and
     * AudioActivity.pagerIndex 2.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            activity.openFile(activity.selectedFile);
        } else if (which == 2) {
            // confirmDelete is called with the file; nothing is removed here.
            activity.confirmDelete(activity.selectedFile);
        } else if (which == 0&&SupertoothActivity.selectMode == 3
                &&AudioActivity.pagerIndex == 2) {
            // When a send is already running, code 7 is posted instead, which shows as the sending
            // toast.
            if (!activity.isBusy) {
                activity.isBusy = true;
                new Thread(activity.sendTask).start();
            } else {
                Message msg = new Message();
                msg.what = 7;
                activity.messageHandler.sendMessage(msg);
            }
        }
    }
}
