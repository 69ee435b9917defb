/*
 * Runs on the service's handler thread. It turns the socket accepted by the server into a running
 * receive thread, which is stored on the service. Codes other than 1 and 3 are ignored.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galsadex.supertooth.R;

/**
 * Message 1 (from ServerThread) carries the accepted socket: it is kept for the senders and read
 * by a BluetoothReceiveThread. Message 3 (from BluetoothReceiveThread) means its streams failed.
 */
class ServiceHandler extends Handler {
	final BluetoothServerService service;

	ServiceHandler(BluetoothServerService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			BluetoothSocket socket = (BluetoothSocket) msg.obj;
			BluetoothConfig config = new BluetoothConfig();
			// The socket and the service context are both stored on the config before the receive
			// thread starts.
			config.setSocket(socket);
			config.setContext(service);
			// The handler passes itself so the receive thread can post message 3 back to it.
			service.server = new BluetoothReceiveThread(service, this, socket);
			service.server.start();
			break;
		case 3:
			Toast.makeText(service, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
