package com.galsadex.wifi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.supertooth.R;
import com.galsadex.util.ConnectionManager;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;

class WifiItemClickListener implements AdapterView.OnItemClickListener {

	final WifiActivity activity;

	WifiItemClickListener(WifiActivity wifiactivity) {
		activity = wifiactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		TextView textview = (TextView) view.findViewById(R.id.textView1);
		String name = textview.getText().toString();
		String itemPosition = (String) ((Map) activity.devices.get(position))
				.get("itemposition");
		activity.selectedDevice = (String) ((Map) activity.devices.get(position))
				.get("itemaddress");
		String identity = activity.userPic + activity.userName;
		try {
			// first handshake step: announce this device to the selected host
			Socket socket = new Socket();
			// Waits at most 5000 ms. A timeout shows wifi_conn_tip; any other failure shows
			// connect_fail.
			socket.connect(
					new InetSocketAddress(activity.selectedDevice,
							activity.listenPort), 5000);
			DataOutputStream dataoutputstream = new DataOutputStream(socket
					.getOutputStream());
			// Handshake is the UTF marker "firstAck", then the raw bytes of picture index plus
			// user name, e.g. "2" + "abc" gives "2abc".
			dataoutputstream.writeUTF("firstAck");
			dataoutputstream.flush();
			dataoutputstream.writeBytes(identity);
			dataoutputstream.flush();
			socket.close();
			// Connection details are stored only after the handshake was sent, so they stay
			// unchanged on any failure.
			ConnectionManager connectionmanager = new ConnectionManager();
			connectionmanager.setLocalPath(name);
			connectionmanager.setStatus(itemPosition);
		} catch (SocketTimeoutException sockettimeoutexception) {
			Toast.makeText(activity, R.string.wifi_conn_tip, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.connect_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
