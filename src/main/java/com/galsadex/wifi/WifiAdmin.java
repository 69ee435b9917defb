package com.galsadex.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.ScanResult;

import java.util.List;

public class WifiAdmin {
	WifiInfo wifiInfo;
	String targetNetwork;

	public WifiAdmin(Context context) {
	}

	void init() {
	}

	void openWifi() {
	}

	void startScan() {
	}

	List<ScanResult> getScanResults() {
		return null;
	}

	WifiConfiguration createConfiguration(String ssid, String password, int type) {
		return null;
	}

	boolean connect(WifiConfiguration config) {
		return false;
	}

	int getConnectionState(String ssid) {
		return 0;
	}

	void cancelTimer() {
	}

	void finishConnect() {
	}

	void stopMonitoring() {
	}

	void releaseResources() {
	}

	public void prepare() {
	}

	public void apply() {
	}

	public void reset() {
	}

	public void release() {
	}
}
