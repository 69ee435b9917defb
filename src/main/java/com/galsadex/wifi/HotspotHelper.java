package com.galsadex.wifi;

import android.content.Context;

public class HotspotHelper {

	public HotspotHelper(Context context) {
	}

	public boolean openHotspot(String ssid, String password) {
		return false;
	}

	public static void prepare(Context context) {
	}

	public static void closeHotspot(Context context) {
	}

	public static void stop(Context context) {
	}
}
