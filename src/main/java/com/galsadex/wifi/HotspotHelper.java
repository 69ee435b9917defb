/*
 * Switches the device between hosting its own hotspot and being a Wi-Fi client through
 * WifiManager.
 */
package com.galsadex.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * The phone's own hotspot: open it under this app's name, close it again.
 */
public class HotspotHelper {

	private WifiManager wifiManager;

	public HotspotHelper(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The hotspot and the Wi-Fi client can not run together, so the client is turned off first.
	 */
	public boolean openHotspot(String ssid, String password) {
		if (wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(false);
		// Unlike in WifiAdmin.createConfiguration, the SSID and key are stored without surrounding
		// quotes, with WPA-PSK key management.
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = password;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifiManager.setWifiApConfiguration(config);
		// The result is whatever startSoftAp answers; the stored hotspot configuration is set
		// before it either way.
		return wifiManager.startSoftAp(config);
	}

	/**
	 * Before the LAN search: no hotspot, Wi-Fi client on, so the own address can be read.
	 */
	public static void prepare(Context context) {
		// Order matters here: the hotspot is stopped before the client is switched on.
		closeHotspot(context);
		new WifiAdmin(context).openWifi();
	}

	public static void closeHotspot(Context context) {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).stopSoftAp();
	}

	public static void stop(Context context) {
		// Only the hotspot is closed; the Wi-Fi client is left in whatever state it is in.
		closeHotspot(context);
	}
}
