/*
 * Completes the handshake for the Wi-Fi tab. On "secAck" it stores selectedHost and listenPort on
 * a ConnectionManager, marks the link successful and moves to the main screen. "confuse" only
 * shows a refusal toast. An unreg_rec_connection broadcast unregisters activity.receiver at most
 * once, guarded by receiverRegistered.
 */
package com.galsadex.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;
import com.galsadex.util.ConnectionManager;

class WifiConnectReceiver extends BroadcastReceiver {

	final WifiActivity activity;

	WifiConnectReceiver(WifiActivity wifiactivity) {
		activity = wifiactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Acts only while tab 1 is shown. "secAck" confirms the connection to selectedHost; "confuse"
		// means the host refused.
		if (ConnectActivity.currentTab == 1 && action.equals("com.galsadex.connect")) {
			String content = intent.getStringExtra("content");
			if (content.equals("secAck")) {
				ConnectionManager connectionmanager = new ConnectionManager();
				// selectedHost was set when the user tapped a row, so the stored link points at
				// the device the user picked.
				connectionmanager.setHost(activity.selectedHost);
				connectionmanager.setPort(activity.listenPort);
				connectionmanager.setLinkState("success");
				Toast.makeText(activity, R.string.connect_success,
						Toast.LENGTH_SHORT).show();
				// If the main screen exists, it is told to refresh by broadcast; otherwise it is
				// started. Either way this screen finishes.
				if (SupertoothActivity.instance != null) {
					Intent updateIntent = new Intent();
					updateIntent.setAction("update_view_sp");
					activity.sendBroadcast(updateIntent);
					activity.finish();
				} else {
					Intent startIntent = new Intent(activity,
							SupertoothActivity.class);
					activity.startActivity(startIntent);
					activity.finish();
				}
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
