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
			// States 1 and 2 both stop the timer and finish the attempt; any other state waits for
			// the next RSSI change or the timer.
			if (admin.getConnectionState(admin.targetNetwork) == 1) {
				admin.cancelTimer();
				admin.finishConnect();
			} else if (admin.getConnectionState(admin.targetNetwork) == 2) {
				admin.cancelTimer();
				admin.finishConnect();
			} else {
				admin.getConnectionState(admin.targetNetwork);
			}
		}
	}
}
