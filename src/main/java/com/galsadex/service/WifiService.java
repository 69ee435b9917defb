/*
 * Opens two UDP sockets on one bind address. The fixed-port socket is answered by this service's
 * own thread. The ephemeral, broadcast-enabled socket is handed to ConnectionManager for outgoing
 * searches. The answer loop runs until onDestroy closes its socket; the search socket is only
 * created and closed here.
 */
package com.galsadex.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.galsadex.util.ConnectionManager;
import com.galsadex.util.DatabaseHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * UDP side of the Wi-Fi link. Makes the discovery socket that UdpDiscoveryThread sends and
 * receives on, and answers other phones' "Supertooth_wifi_IP" on port 5550 with this phone's
 * picture digit and name. Both sockets bind the address of the setting supertooth.bind (default:
 * all addresses). "NetworkError" is broadcast when they cannot be made.
 */
public class WifiService extends Service implements Runnable {

	//UDP监听端口
	static final int PORT = 5550;

	private DatagramSocket searchSocket = null;

	private DatagramSocket answerSocket = null;

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			InetAddress bind = InetAddress.getByName(System.getProperty("supertooth.bind", "0.0.0.0"));
			answerSocket = new DatagramSocket(new InetSocketAddress(bind, PORT));
			// Port 0 lets the system pick a free port, so searches never clash with the fixed
			// answer port.
			searchSocket = new DatagramSocket(new InetSocketAddress(bind, 0));
			// Required before datagrams can be sent to a broadcast address.
			searchSocket.setBroadcast(true);
			new ConnectionManager().setUdpSocket(searchSocket);
			// If any earlier step throws, this thread never starts, and sockets not yet created
			// stay null.
			new Thread(this).start();
		} catch (IOException e) {
			e.printStackTrace();
			sendBroadcast(new Intent("NetworkError"));
		}
	}

	/**
	 * Answers each discovery request with one datagram to its sender: the picture digit, then the
	 * name, e.g. "2abc".
	 */
	public void run() {
		// One buffer is reused for every request; a longer datagram is cut to 8192 bytes.
		byte[] buffer = new byte[8192];
		while (!answerSocket.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				answerSocket.receive(request);
				// Only the received length is compared, so leftover bytes from a longer earlier
				// packet do not matter. Any other content gets no reply.
				if (!new String(request.getData(), 0, request.getLength()).equals("Supertooth_wifi_IP")) {
					continue;
				}
				// The reply is read from the database afresh for every request.
				DatabaseHelper dbHelper = new DatabaseHelper(this);
				Cursor userCursor = dbHelper.queryConnect();
				// With no row, no reply is sent.
				if (userCursor.moveToFirst()) {
					byte[] reply = (userCursor.getString(userCursor.getColumnIndex("PIC"))
							+ userCursor.getString(userCursor.getColumnIndex("NAME"))).getBytes();
					// Sent back to the request's own address and port, not to a fixed port.
					answerSocket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
				}
				userCursor.close();
				dbHelper.close();
			} catch (IOException e) {
				// Once onDestroy closes the socket, receive throws, and the loop check ends the
				// thread.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (searchSocket != null) {
			searchSocket.close();
		}
		if (answerSocket != null) {
			answerSocket.close();
		}
		super.onDestroy();
	}
}
