/*
 * Opens an RFCOMM client socket to one device on a worker thread. The outcome is reported by
 * broadcast instead of touching the UI, and BluetoothStateReceiver turns it into a toast.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;

/**
 * Connects to a paired device on SPP_UUID off the UI thread, keeps the socket in BluetoothConfig
 * and reports ACTION_CONNECT_SUCCESS or ACTION_CONNECT_ERROR to BluetoothActivity.
 */
class ConnectThread extends Thread {
	final BluetoothActivity activity;
	final BluetoothDevice device;

	ConnectThread(BluetoothActivity activity, BluetoothDevice device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void run() {
		try {
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
			// connect blocks until the link is made or throws IOException, which is why it runs
			// off the UI thread.
			socket.connect();
			new BluetoothConfig().setSocket(socket);
			activity.sendBroadcast(new Intent("ACTION_CONNECT_SUCCESS"));
		} catch (IOException e) {
			e.printStackTrace();
			// Every failure, whether creating or connecting the socket, ends in this one error
			// broadcast.
			activity.sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
		}
	}
}
