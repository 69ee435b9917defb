/*
 * Owns one TCP listening socket for the lifetime of the service and runs an accept loop on its own
 * thread. Each connection gets its own AndroidReceiveThread, so a slow peer never blocks the next
 * accept.
 */
package com.galsadex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * TCP side of the Wi-Fi link: listens on 5560, the port a peer's handshake, words and files come
 * to, at the address of the setting supertooth.bind (default: all addresses). Each connection
 * carries one message and is read by its own AndroidReceiveThread.
 */
public class AndroidService extends Service implements Runnable {

	//TCP监听端口，也是对方的端口
	static final int PORT = 5560;

	private ServerSocket server = null;

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Created unbound so the bind address can be chosen first.
			server = new ServerSocket();
			server.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty(
					"supertooth.bind", "0.0.0.0")), PORT));
			new Thread(this).start();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the accept thread is never started.
			sendBroadcast(new Intent("NetworkError"));
		}
	}

	public void run() {
		// onDestroy closes server; accept then throws, and this check ends the loop.
		while (!server.isClosed()) {
			try {
				// Each accepted socket belongs to its receive thread, which closes it.
				new AndroidReceiveThread(this, server.accept()).start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
