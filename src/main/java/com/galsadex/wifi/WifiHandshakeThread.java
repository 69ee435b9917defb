/*
 * Opens a TCP connection to the host chosen on WifiActivity and sends the handshake. Only after
 * the handshake has gone out does it record the peer's name and picture in ConnectionManager.
 * Failures are reported to the activity's handler, not thrown.
 */
package com.galsadex.wifi;

import com.galsadex.util.ConnectionManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Sends the first handshake step to the device tapped in the list, off the UI thread, so the
 * screen is not held while the connect waits. A time-out posts what 2 to the page's handler, any
 * other failure what 3.
 */
class WifiHandshakeThread extends Thread {

	/**
	 * The host and port are read from the activity when run starts, not when the thread is built.
	 */
	final WifiActivity activity;
	final String name;
	final String itemPosition;
	final String identity;

	WifiHandshakeThread(WifiActivity wifiactivity, String name, String itemPosition,
			String identity) {
		activity = wifiactivity;
		this.name = name;
		this.itemPosition = itemPosition;
		this.identity = identity;
	}

	@Override
	public void run() {
		// first handshake step: announce this device to the selected host
		Socket socket = new Socket();
		try {
			// Waits at most 5000 ms. A timeout shows wifi_conn_tip; any other failure shows
			// connect_fail.
			socket.connect(
					new InetSocketAddress(activity.selectedHost,
							activity.listenPort), 5000);
			DataOutputStream dataoutputstream = new DataOutputStream(socket
					.getOutputStream());
			// Handshake is the UTF marker "firstAck", then the raw bytes of picture index plus
			// user name, e.g. "2" + "abc" gives "2abc".
			dataoutputstream.writeUTF("firstAck");
			dataoutputstream.flush();
			// writeBytes keeps only the low byte of each char, so identity must be single-byte
			// text.
			dataoutputstream.writeBytes(identity);
			dataoutputstream.flush();
			socket.close();
			// Connection details are stored only after the handshake was sent, so they stay
			// unchanged on any failure.
			ConnectionManager connectionmanager = new ConnectionManager();
			connectionmanager.setPeerName(name);
			connectionmanager.setPeerPic(itemPosition);
		} catch (SocketTimeoutException sockettimeoutexception) {
			activity.handler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(3);
		} finally {
			// This closes the socket on every path; on success it is already closed and this
			// second close does nothing.
			try { socket.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
}
