/*
 * Turns the codes posted by the ad-hoc task and receiver into screen changes. what 1 is a failed
 * join or handshake, what 2 shows a content_not_null toast, and what 3 is a confirmed connection;
 * any other code does nothing.
 */
package com.galsadex.wifi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;

class AdHocHandler extends Handler {

	final WifiAdHocActivity activity;

	AdHocHandler(WifiAdHocActivity wifiadhocactivity) {
		activity = wifiadhocactivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			// connection failed: restore the search screen
			activity.setContentView(R.layout.wifiap);
			activity.searchButton = (Button) activity.findViewById(R.id.button2);
			activity.searchButton.setOnClickListener(activity.buttonListener);
			activity.adHocButton = (Button) activity.findViewById(R.id.ad_hoc);
			activity.adHocButton.setOnClickListener(activity.buttonListener);
			activity.deviceListView = (ListView) activity
					.findViewById(R.id.listView1);
			Toast.makeText(activity, R.string.connect_fail, Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			Toast.makeText(activity, R.string.content_not_null,
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity, R.string.connect_success,
					Toast.LENGTH_SHORT).show();
			// If the main screen exists, it is told to refresh by broadcast; otherwise it is
			// started. Either way this screen finishes.
			if (SupertoothActivity.instance != null) {
				Intent intent = new Intent();
				intent.setAction("update_view_sp");
				activity.sendBroadcast(intent);
				activity.finish();
			} else {
				Intent startIntent = new Intent(activity, SupertoothActivity.class);
				activity.startActivity(startIntent);
				activity.finish();
			}
			break;
		}
	}
}
