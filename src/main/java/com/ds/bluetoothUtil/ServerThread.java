package com.ds.bluetoothUtil;

import android.os.Handler;

class ServerThread extends Thread {
	final Handler handler;

	ServerThread(Handler handler) {
		this.handler = handler;
	}

	void cancel() {
	}
}
