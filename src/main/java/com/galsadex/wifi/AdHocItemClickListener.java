package com.galsadex.wifi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsadex.supertooth.R;

import java.util.Map;

class AdHocItemClickListener implements AdapterView.OnItemClickListener {

	final WifiAdHocActivity activity;

	AdHocItemClickListener(WifiAdHocActivity wifiadhocactivity) {
		activity = wifiadhocactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		TextView textview = (TextView) view.findViewById(R.id.textView1);
		// peerPic receives the picture digit from itemposition; AdHocConnectTask rebuilds the SSID
		// from it and the shown name.
		activity.peerPic = (String) ((Map) activity.deviceItems.get(position))
				.get("itemposition");
		activity.peerName = textview.getText().toString();
		// The wait screen is shown before the connect thread starts; AdHocHandler restores the
		// search layout on failure.
		activity.setContentView(R.layout.connect_adhoc_wait);
		(new Thread(activity.connectTask)).start();
	}
}
