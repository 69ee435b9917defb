package com.ds.bluetoothUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceReceiver extends BroadcastReceiver {
	final BluetoothServerService service;

	ServiceReceiver(BluetoothServerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
