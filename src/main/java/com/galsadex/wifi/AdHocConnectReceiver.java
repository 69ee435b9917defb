/*
 * Handles connection broadcasts for the ad-hoc tab. A "secAck" reply marks the link successful and
 * posts message 3 to activity.handler, while "confuse" only shows a refusal toast. An
 * unreg_rec_connection broadcast unregisters activity.receiver.
 */
package com.galsadex.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.galsadex.supertooth.R;
import com.galsadex.util.ConnectionManager;

class AdHocConnectReceiver extends BroadcastReceiver {

	final WifiAdHocActivity activity;

	AdHocConnectReceiver(WifiAdHocActivity wifiadhocactivity) {
		activity = wifiadhocactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Replies are ignored unless tab 2 is showing, so that WifiConnectReceiver handles them on
		// tab 1 instead.
		if (ConnectActivity.currentTab == 2 && action.equals("com.galsadex.connect")) {
			String content = intent.getStringExtra("content");
			if (content.equals("secAck")) {
				(new ConnectionManager()).setLinkState("success");
				Message message = new Message();
				message.what = 3;
				activity.handler.sendMessage(message);
			} else if (content.equals("confuse")) {
				Toast.makeText(activity, R.string.connection_refused,
						Toast.LENGTH_SHORT).show();
			}
		}
		if (action.equals("unreg_rec_connection"))
			if (activity.receiverRegistered) {
				activity.receiverRegistered = false;
				activity.unregisterReceiver(activity.receiver);
			}
	}
}
