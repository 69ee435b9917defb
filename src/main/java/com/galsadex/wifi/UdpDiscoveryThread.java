/*
 * Finds peers on the network over UDP. It sends activity.ipMessage twice to the discovery address,
 * then adds each new replier to activity.devices and posts what 1 to activity.handler. The receive
 * loop ends only through an exception, typically the five-second timeout. what 0 is posted only if
 * the failure came before both sends finished, and running is false once the thread ends.
 */
package com.galsadex.wifi;

import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

class UdpDiscoveryThread extends Thread {

	final WifiActivity activity;
	public boolean running;
	private DatagramSocket socket;

	public UdpDiscoveryThread(WifiActivity wifiactivity,
			DatagramSocket datagramsocket) {
		running = false;
		socket = null;
		activity = wifiactivity;
		socket = datagramsocket;
	}

	@Override
	public void run() {
		boolean sent;
		running = true;
		sent = false;
		try {
			byte buffer[] = new byte[8192];
			byte request[] = activity.ipMessage.getBytes();
			DatagramPacket broadcastPacket = new DatagramPacket(request,
					request.length, InetAddress.getByName(System.getProperty("supertooth.discovery", "255.255.255.255")),
					activity.sendPort);
			socket.send(broadcastPacket);
			socket.send(broadcastPacket);
			sent = true;
			// collect replies until the receive times out
			while (true) {
				DatagramPacket replyPacket = new DatagramPacket(buffer,
						buffer.length);
				// Each receive waits at most 5000 ms. A quiet spell that long throws
				// SocketTimeoutException, which ends discovery.
				socket.setSoTimeout(5000);
				socket.receive(replyPacket);
				String addressText = replyPacket.getAddress().toString();
				String senderAddress = addressText.substring(1, addressText.length());
				String reply = new String(replyPacket.getData(), 0,
						replyPacket.getLength());
				String senderName = reply.substring(1, reply.length());
				// Replies from this device's own address or carrying this user's name are skipped,
				// so the device never lists itself.
				if (reply != null && !activity.ipAddress.equals(senderAddress)
						&& !senderName.equals(activity.userName)) {
					boolean known = false;
					for (int i = 0; i < activity.devices.size(); i++) {
						Map map = (Map) activity.devices.get(i);
						String itemAddress = (String) map.get("itemaddress");
						String itemName = (String) map.get("itemname");
						// A match on either the address or the name counts as known, so two
						// devices with the same name appear only once.
						if (itemAddress.equals(senderAddress) || itemName.equals(senderName)) {
							known = true;
							break;
						}
					}

					if (!known) {
						// first character of the reply is the picture index, the rest the name
						int picIndex = Integer.parseInt(reply.substring(0, 1));
						HashMap item = new HashMap();
						item.put("itemsrc", activity.images[picIndex]);
						item.put("itemname", reply.substring(1, reply.length()));
						item.put("itemposition", reply.substring(0, 1));
						item.put("itemaddress", senderAddress);
						activity.devices.add(item);
						Message message = new Message();
						message.obj = reply;
						message.what = 1;
						activity.handler.sendMessage(message);
					}
				}
			}
		} catch (Exception ex) {
			running = false;
			// sent becomes true after both sends, so a timeout while listening posts nothing.
			if (!sent) {
				Message message = new Message();
				message.what = 0;
				activity.handler.sendMessage(message);
			}
		} finally {
			running = false;
		}
	}
}
