package com.ds.bluetoothUtil;

import android.os.Handler;

class ServiceHandler extends Handler {
	final BluetoothServerService service;

	ServiceHandler(BluetoothServerService service) {
		this.service = service;
	}
}
