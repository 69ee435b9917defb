/*
 * Discover-button handler for WifiActivity. The first click sets up the WifiAdmin helper and
 * caches the local IP string. A click with no running discovery thread starts one on a UDP socket,
 * and a click while it runs sends ipMessage to sendPort.
 */
package com.galsadex.wifi;

import android.view.View;

import com.galsadex.util.ConnectionManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

class DiscoverClickListener implements View.OnClickListener {
	final WifiActivity activity;
	DiscoverClickListener(WifiActivity currentContext) {
		activity = currentContext;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.ipAddress == null) {
			if (activity.helper == null) {
				activity.helper = new WifiAdmin(activity);
				HotspotHelper.prepare(activity);
				activity.helper.init();
			}

			int ip = activity.helper.wifiInfo.getIpAddress();
			activity.ipAddress = activity.formatIp(ip);
		}
		try {
			DatagramSocket socket = new ConnectionManager().getUdpSocket();
			if (activity.socketThread != null && activity.socketThread.running){
				// The target comes from the "supertooth.discovery" system property and defaults to
				// the limited broadcast address 255.255.255.255.
				byte msg[] = activity.ipMessage.getBytes();
				socket.send(new DatagramPacket(msg, msg.length,
						InetAddress.getByName(System.getProperty("supertooth.discovery", "255.255.255.255")),
						activity.sendPort));
			} else {
				activity.socketThread = new UdpDiscoveryThread(activity, socket);
				activity.socketThread.start();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
}
