/*
 * When a discovered device row is tapped, it reads the row's name, picture digit and address from
 * activity.devices and starts a WifiHandshakeThread carrying this user's identity.
 */
package com.galsadex.wifi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsadex.supertooth.R;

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
		// selectedHost is set before the thread starts, and WifiConnectReceiver reads it when
		// secAck arrives. A second tap before then changes the host that gets stored.
		activity.selectedHost = (String) ((Map) activity.devices.get(position))
				.get("itemaddress");
		String identity = activity.userPic + activity.userName;
		// The handshake waits on the network, so it runs on its own thread.
		new WifiHandshakeThread(activity, name, itemPosition, identity).start();
	}
}
