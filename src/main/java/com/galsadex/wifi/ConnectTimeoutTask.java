/*
 * Fires once, after WifiAdmin.connectTimeout, on the Timer's thread; finishConnect unregisters the
 * RSSI receiver and opens the latch that connect waits on.
 */
package com.galsadex.wifi;

import android.util.Log;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and finishes the connect attempt when no RSSI change did first.
 */
class ConnectTimeoutTask extends TimerTask {

	final WifiAdmin admin;

	ConnectTimeoutTask(WifiAdmin wifiadmin) {
		admin = wifiadmin;
	}

	@Override
	public void run() {
		Log.e("WifiAdmin", "timer out!");
		admin.finishConnect();
	}
}
