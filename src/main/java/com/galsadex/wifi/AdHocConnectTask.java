/*
 * Client half of the ad-hoc link. It uses the peerPic and peerName that the row click stored on
 * the activity, and reports failures to activity.handler as what 1. It rebuilds the SSID as
 * "cPhone-" + peerPic + peerName, the same form the hosting side opens. The task never posts
 * success itself; success arrives when the host's "secAck" reaches the receiver, which posts what
 * 3.
 */
package com.galsadex.wifi;

import android.os.Message;
import android.os.SystemClock;

import com.galsadex.util.ConnectionManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Joins the chosen hotspot, waits until the host answers ping, then sends the firstAck handshake.
 * Join, ping or handshake failure posts what 1.
 */
class AdHocConnectTask implements Runnable {

	final WifiAdHocActivity activity;

	AdHocConnectTask(WifiAdHocActivity wifiadhocactivity) {
		activity = wifiadhocactivity;
	}

	@Override
	public void run() {
		WifiAdmin wifiadmin = new WifiAdmin(activity);
		if (!wifiadmin.connect(wifiadmin.createConfiguration("cPhone-"
				+ activity.peerPic + activity.peerName, "HOTSPOT_PASSWORD", WifiAdmin.TYPE_WPA))) {
			Message message = new Message();
			message.what = 1;
			activity.handler.sendMessage(message);
		} else {
			Socket socket = null;
			try {
				int attempt = 0;
				ConnectionManager connectionmanager = new ConnectionManager();
				String host = connectionmanager.getHost();
				Runtime runtime = Runtime.getRuntime();
				boolean reachable = false;
				Process process;
				// ping the host up to ten times, one second apart
				do {
					// attempt is compared before it is incremented, so pings run for attempt
					// values 0 to 9. That gives at most ten pings, each failed one followed by a
					// one-second sleep.
					if (attempt++ >= 10)
						break;
					process = runtime.exec("/system/bin/ping -c 1 " + host);
					int result = process.waitFor();
					process.destroy();
					System.out.println("result:" + result + attempt);
					// ping exits with 0 only when a reply came back, so any other exit code counts
					// as unreachable and leads to a retry.
					reachable = result == 0;
					if (reachable)
						break;
					SystemClock.sleep(1000L);
				} while (true);
				if (!reachable) {
					Message failMessage = new Message();
					failMessage.what = 1;
					activity.handler.sendMessage(failMessage);
					return;
				}
				int port = connectionmanager.getPort();
				socket = new Socket(host, port);
				DataOutputStream dataoutputstream = new DataOutputStream(socket
						.getOutputStream());
				dataoutputstream.writeUTF("firstAck");
				dataoutputstream.flush();
				// Identity is userPic followed by userName. An exception anywhere in this block also
				// posts what 1.
				String identity = activity.userPic + activity.userName;
				// writeBytes writes only the low byte of each char and no length prefix, unlike
				// writeUTF above. For picture digit 3 and name Alice the bytes are 3Alice, ended
				// by closing the socket.
				dataoutputstream.writeBytes(identity);
				dataoutputstream.flush();
				socket.close();
				// The peer is recorded only after the handshake bytes are sent, so a failed
				// attempt records nothing.
				connectionmanager.setPeerName(activity.peerName);
				connectionmanager.setPeerPic(activity.peerPic);
				wifiadmin.stopMonitoring();
				wifiadmin.releaseResources();
			} catch (Exception exception) {
				exception.printStackTrace();
				if (socket != null) try { socket.close(); } catch (IOException e) { e.printStackTrace(); }
				Message failMessage = new Message();
				failMessage.what = 1;
				activity.handler.sendMessage(failMessage);
			}
		}
	}
}
