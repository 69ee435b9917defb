package com.ds.bluetoothUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {
	final BluetoothActivity activity;

	BluetoothStateReceiver(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
