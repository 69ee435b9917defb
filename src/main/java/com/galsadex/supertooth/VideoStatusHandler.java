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
        default:
            break;

        case 0: // '\0'
            Toast.makeText(activity.getParent(), R.string.begin_to_transfer_files, 0).show();
            break;

        case 1: // '\001'
            Toast.makeText(activity.getParent(), R.string.file_transfer_complete, 0).show();
            break;

        case 2: // '\002'
            Toast.makeText(activity.getParent(), R.string.file_transfer_fail, 0).show();
            break;

        case 3: // '\003'
            Toast.makeText(activity.getParent(), R.string.send_file, 0).show();
            break;

        case 4: // '\004'
            Toast.makeText(activity.getParent(), R.string.connect_others, 0).show();
            break;

        case 5: // '\005'
            Toast.makeText(activity.getParent(), R.string.file_received, 0).show();
            break;

        case 6: // '\006'
        case 7: // '\007'
            Toast.makeText(activity.getParent(), R.string.sending, 0).show();
            break;
        }
    }
}
