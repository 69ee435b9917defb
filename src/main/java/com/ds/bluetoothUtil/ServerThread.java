/*
 * Accepts one incoming RFCOMM connection on a background thread and hands it to the handler's
 * thread. After that single accept, run ends, and the thread does not wait for another peer.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;

/**
 * Listens on SPP_UUID and hands the first accepted socket to the handler as message 1. The
 * listening socket stays open until cancel closes it, which also ends a waiting accept.
 */
class ServerThread extends Thread {
	final Handler handler;

	BluetoothServerSocket serverSocket;

	ServerThread(Handler handler) {
		this.handler = handler;
		try {
			serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(
					"Supertooth", BluetoothConfig.SPP_UUID);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			// accept blocks until a peer connects, or throws when cancel closes the socket; run
			// then ends without posting anything.
			BluetoothSocket socket = serverSocket.accept();
			// obtainMessage with code 1 and the socket as obj; the handler takes ownership of the
			// socket from here.
			handler.obtainMessage(1, socket).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void cancel() {
		try {
			serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
