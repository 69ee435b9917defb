package com.galsadex.wifi;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.galsadex.supertooth.R;

/**
 * Message codes: 0 shows the search tip, 1 shows or refreshes the device list, 2 and 3 show that
 * the handshake timed out or failed, and any other code is ignored.
 */
class WifiActivityHandler extends Handler {

	final WifiActivity activity;

	WifiActivityHandler(WifiActivity wifiactivity) {
		activity = wifiactivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			// sending the discovery broadcast failed
			Toast.makeText(activity, R.string.wifi_sch_tip, Toast.LENGTH_SHORT)
					.show();
			break;

		case 1:
			// a new device was found: create the adapter once, refresh it afterwards
			try {
				// The adapter wraps activity.devices itself, so rows added later appear after
				// notifyDataSetChanged without rebuilding it.
				if (activity.deviceAdapter == null) {
					activity.deviceAdapter = new SimpleAdapter(activity,
							activity.devices, R.layout.listview, new String[] {
									"itemsrc", "itemname" }, new int[] {
									R.id.imageView1, R.id.textView1 });
					activity.deviceListView.setAdapter(activity.deviceAdapter);
				} else {
					activity.deviceAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			// the handshake's connect timed out
			Toast.makeText(activity, R.string.wifi_conn_tip, Toast.LENGTH_SHORT)
					.show();
			break;

		case 3:
			// the handshake failed otherwise
			Toast.makeText(activity, R.string.connect_fail, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}
