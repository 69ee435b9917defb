/*
 * Broadcast receiver for the app screen. On "unreg_rec_app" it unregisters activity.receiver.
 * Otherwise it acts only while transferMode is 2: it forwards transfer status codes to the
 * activity's handler, or disconnects the transfer helper on a "blocked" broadcast.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class AppReceiver extends BroadcastReceiver
{
    
    final UserAppActivity activity;

    AppReceiver(UserAppActivity userAppActivity)
  {
        activity = userAppActivity;
  }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // This check comes before the transferMode test, so unregistering works in any mode.
        if(action.equals("unreg_rec_app"))
        {
            activity.unregisterReceiver(activity.receiver);
        } else
        if(SupertoothActivity.transferMode == 2)
        {
            if(action.equals("com.galsadex.dealmsg"))
            {
                // A missing "down" extra gives 0, which AppStatusHandler shows as the
                // begin-transfer toast.
                int displayInfo = intent.getIntExtra("down", 0);
                Message msg = new Message();
                msg.what = displayInfo;
                activity.messageHandler.sendMessage(msg);
            } else
            if(action.equals("com.galsadex.blocked"))
    {
                if(activity.transferHelper != null)
        {
                    try
                    {
                        // Disconnect failures are only printed, so the broadcast never throws out
                        // of onReceive.
                        activity.transferHelper.disconnect();
        }
                    catch(Exception e)
                    {
                        e.printStackTrace();
        }
        }
            }
        }
    }
}
