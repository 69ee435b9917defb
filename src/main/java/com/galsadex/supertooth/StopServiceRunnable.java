/*
 * Broadcasts ACTION_STOP_SERVICE, then stops the hotspot and resets WiFi. This is the same order
 * ActivityActionReceiver uses after a failed connect, but without the release call or clearing the
 * connection state.
 */
package com.galsadex.supertooth;

import android.content.Intent;

import com.galsadex.wifi.HotspotHelper;
import com.galsadex.wifi.WifiAdmin;

/**
 * stop service and reset the WiFi state
 **/
class StopServiceRunnable implements Runnable {
	final SupertoothActivity parent;

	StopServiceRunnable(SupertoothActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		Intent sendIntent = new Intent("ACTION_STOP_SERVICE");
		parent.sendBroadcast(sendIntent);
		WifiAdmin adminNetwork = new WifiAdmin(parent);            
        HotspotHelper.stop(parent);
	    adminNetwork.reset();
	}
}
