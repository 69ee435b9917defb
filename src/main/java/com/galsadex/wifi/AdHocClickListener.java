/*
 * Handles the two buttons of the ad-hoc screen and writes its results into fields of the shared
 * WifiAdHocActivity. The search button closes this device's hotspot, turns Wi-Fi on, scans, and
 * lists the hotspots whose SSID fits the app's pattern. A click on one of those rows is handled by
 * activity.itemListener. The ad-hoc button reads the stored user from the database, opens a
 * hotspot named after that user, and then moves to the main screen.
 */
package com.galsadex.wifi;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.SimpleAdapter;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;
import com.galsadex.util.ConnectionManager;
import com.galsadex.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

class AdHocClickListener implements View.OnClickListener {

	final WifiAdHocActivity activity;

	AdHocClickListener(WifiAdHocActivity wifiadhocactivity) {
		activity = wifiadhocactivity;
	}

	@Override
	public void onClick(View view) {
		if (view == activity.searchButton) {
			WifiAdmin wifiadmin = new WifiAdmin(activity);
			// The device's own hotspot is closed first so that Wi-Fi can be switched on for the
			// scan.
			HotspotHelper.closeHotspot(activity);
			wifiadmin.openWifi();
			wifiadmin.startScan();
			activity.discoveredList = wifiadmin.getScanResults();
			activity.deviceItems = new ArrayList();
			try {
				if (activity.discoveredList != null) {
					for (int i = 0; i < activity.discoveredList.size(); i++) {
						String ssid = ((ScanResult) activity.discoveredList
								.get(i)).SSID;
						// hotspots of this app are named "cPhone-" + picture index + user name
						if (ssid.matches("cPhone-[0-8].*")) {
							// For an SSID such as cPhone-3Alice, characters 7 to 8 give "3", the
							// index into activity.images, and the rest, "Alice", becomes the shown
							// name. The regex admits only the digits 0 to 8, so the index stays
							// within 0..8.
							String position = ssid.substring(7, 8);
							int picIndex = Integer.parseInt(position);
							HashMap item = new HashMap();
							item.put("itemsrc", activity.images[picIndex]);
							item.put("itemname",
									ssid.substring(8, ssid.length()));
							// The digit is kept as a string so that a later row click can rebuild
							// the SSID from it.
							item.put("itemposition", position);
							activity.deviceItems.add(item);
						}
					}

				}
				// The adapter is rebuilt on every search, so rows from an earlier scan are
				// dropped, and a scan with no matching SSID leaves the list empty.
				activity.deviceAdapter = new SimpleAdapter(activity,
						activity.deviceItems, R.layout.listview, new String[] {
								"itemsrc", "itemname" }, new int[] {
								R.id.imageView1, R.id.textView1 });
				activity.deviceListView.setAdapter(activity.deviceAdapter);
				activity.deviceListView.setOnItemClickListener(activity.itemListener);
				ConnectionManager connectionmanager = new ConnectionManager();
				connectionmanager.setRole("serversocket");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else if (view == activity.adHocButton) {
			activity.dbHelper = new DatabaseHelper(activity);
			activity.userCursor = activity.dbHelper.queryConnect();
			// If the cursor has no row, userName and userPic keep whatever values they held
			// before, and the SSID is built from those.
			if (activity.userCursor.moveToFirst()) {
				activity.userName = activity.userCursor
						.getString(activity.userCursor.getColumnIndex("NAME"));
				activity.userPic = activity.userCursor
						.getString(activity.userCursor.getColumnIndex("PIC"));
			}
			activity.userCursor.close();
			activity.dbHelper.close();
			activity.enabled = !activity.enabled;
			// This name matches the pattern that the search branch looks for, so other devices
			// running the search can list this one.
			new HotspotHelper(activity)
					.openHotspot("cPhone-" + activity.userPic + activity.userName, "HOTSPOT_PASSWORD");
			ConnectionManager serverManager = new ConnectionManager();
			serverManager.setRole("socket");
			serverManager.setWaiting(true);
			// If the main screen already exists, the update_view_sp broadcast tells it to refresh;
			// otherwise it is started. Either way this screen finishes.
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
		}
	}
}
