/*
 * Shows a short toast for each status code from the video screen's listeners, send worker and
 * receiver. The parent activity is used as the toast context.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class VideoStatusHandler extends Handler {
    
    final VideoActivity activity;

    VideoStatusHandler(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes 0-5 match AppStatusHandler, but here 6 and 7 are the sending toast. Codes above 7
        // are ignored.
        switch (message.what) {
        // Placed first, but still reached only for codes that have no case.
        default:
            break;

        case 0:
            Toast.makeText(activity.getParent(), R.string.begin_to_transfer_files, Toast.LENGTH_SHORT).show();
            break;

        case 1:
            Toast.makeText(activity.getParent(), R.string.file_transfer_complete, Toast.LENGTH_SHORT).show();
            break;

        case 2:
            Toast.makeText(activity.getParent(), R.string.file_transfer_fail, Toast.LENGTH_SHORT).show();
            break;

        case 3:
            Toast.makeText(activity.getParent(), R.string.send_file, Toast.LENGTH_SHORT).show();
            break;

        case 4:
            Toast.makeText(activity.getParent(), R.string.connect_others, Toast.LENGTH_SHORT).show();
            break;

        case 5:
            Toast.makeText(activity.getParent(), R.string.file_received, Toast.LENGTH_SHORT).show();
            break;

        case 6:
        // Code 6 comes from VideoSendRunnable when a transfer is running; code 7 comes from the
        // menu and shake listeners when isBusy is set.
        case 7:
            Toast.makeText(activity.getParent(), R.string.sending, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
