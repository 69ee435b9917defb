/*
 * Lets another component stop BluetoothServerService by broadcast; every other action is dropped.
 */
package com.ds.bluetoothUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_STOP_SERVICE stops the service. ACTION_STARRT_SERVER and ACTION_DATA_TO_SERVICE have no
 * sender and are ignored.
 */
class ServiceReceiver extends BroadcastReceiver {
	final BluetoothServerService service;

	ServiceReceiver(BluetoothServerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant also tolerates a broadcast with a null action.
		if ("ACTION_STOP_SERVICE".equals(intent.getAction())) {
			service.stopSelf();
		}
	}
}
