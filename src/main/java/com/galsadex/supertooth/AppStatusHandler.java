/*
 * Turns numeric status codes from the app screen into short toasts. Codes 0 to 7 each pick one
 * string, and any other code is ignored.
 */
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

    public void handleMessage(Message msg)
    {
        // Codes come from this package (7 when busy) or straight from the "down" extra of a
        // "com.galsadex.dealmsg" broadcast.
        switch(msg.what)
        {
        case 0:
            Toast.makeText(activity, R.string.begin_to_transfer_files, Toast.LENGTH_SHORT).show();
            break;

        case 1:
            Toast.makeText(activity, R.string.file_transfer_complete, Toast.LENGTH_SHORT).show();
            break;

        case 2:
            Toast.makeText(activity, R.string.file_transfer_fail, Toast.LENGTH_SHORT).show();
            break;

        case 3:
            Toast.makeText(activity, R.string.send_file, Toast.LENGTH_SHORT).show();
            break;

        case 4:
            Toast.makeText(activity, R.string.connect_others, Toast.LENGTH_SHORT).show();
            break;

        case 5:
            Toast.makeText(activity, R.string.file_received, Toast.LENGTH_SHORT).show();
            break;

        case 6:
            Toast.makeText(activity, R.string.content_not_null, Toast.LENGTH_SHORT).show();
            break;

        case 7:
            // Sent by the menu and shake listeners when isBusy is set, and by AppSendRunnable
            // while a transfer runs.
            Toast.makeText(activity, R.string.sending, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
