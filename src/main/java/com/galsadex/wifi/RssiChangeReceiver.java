package com.galsadex.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class RssiChangeReceiver extends BroadcastReceiver {

	final WifiAdmin admin;

	RssiChangeReceiver(WifiAdmin wifiadmin) {
		admin = wifiadmin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.wifi.RSSI_CHANGED")) {
			Log.d("WifiAdmin", "RSSI changed");
			Log.d("WifiAdmin", " intent is android.net.wifi.RSSI_CHANGED");
			// Connected and failed both stop the timer and finish the attempt; any other state waits for
			// the next RSSI change or the timer.
			if (admin.getConnectionState(admin.targetNetwork) == WifiAdmin.WIFI_CONNECTED) {
				admin.cancelTimer();
				admin.finishConnect();
			} else if (admin.getConnectionState(admin.targetNetwork) == WifiAdmin.WIFI_CONNECT_FAILED) {
				admin.cancelTimer();
				admin.finishConnect();
			} else {
				admin.getConnectionState(admin.targetNetwork);
			}
		}
	}
}
