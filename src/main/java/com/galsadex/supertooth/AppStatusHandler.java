package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AppStatusHandler extends Handler
{
    
    final UserAppActivity activity;

    AppStatusHandler(UserAppActivity userAppActivity)
    {
        activity = userAppActivity;
    }

    /**
     * Maps transfer status codes 0-7 to toasts, and ignores any other code. Codes come from the
     * "down" extra in AppReceiver or from the send paths.
     */
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 0: // '\0'
            Toast.makeText(activity, R.string.begin_to_transfer_files, 0).show();
            break;

        case 1: // '\001'
            Toast.makeText(activity, R.string.file_transfer_complete, 0).show();
            break;

        case 2: // '\002'
            Toast.makeText(activity, R.string.file_transfer_fail, 0).show();
            break;

        case 3: // '\003'
            Toast.makeText(activity, R.string.send_file, 0).show();
            break;

        case 4: // '\004'
            Toast.makeText(activity, R.string.connect_others, 0).show();
            break;

        case 5: // '\005'
            Toast.makeText(activity, R.string.file_received, 0).show();
            break;

        case 6: // '\006'
            Toast.makeText(activity, R.string.content_not_null, 0).show();
            break;

        case 7: // '\007'
            Toast.makeText(activity, R.string.sending, 0).show();
            break;
        }
    }
}
