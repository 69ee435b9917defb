/*
 * Runs the Wi-Fi client side of a session: it scans, builds a network configuration, joins that
 * network and hands the host's address to ConnectionManager. connect blocks its caller on a
 * one-shot latch, which either RssiChangeReceiver or ConnectTimeoutTask opens through
 * finishConnect, and then checks the supplicant state once. A static WifiLock keeps the radio on
 * across instances: prepare makes it, apply holds it and release drops it.
 */
package com.galsadex.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.galsadex.util.ConnectionManager;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * Wi-Fi client side: scan, join a hotspot and keep Wi-Fi on while a session runs.
 */
public class WifiAdmin {

	// 加密方式 WPA
	static final int TYPE_WPA = 0x13;

	static final int WIFI_CONNECTED = 0x01;
	static final int WIFI_CONNECT_FAILED = 0x02;
	static final int WIFI_CONNECTING = 0x03;

	// 热点主人的TCP监听端口
	static final int LISTEN_PORT = 5560;

	// 连接超时（毫秒）
	static long connectTimeout = 30 * 1000;

	// One lock for the whole session; prepare/apply and release come from different instances.
	static WifiManager.WifiLock wifiLock;

	private Context context;
	private WifiManager wifiManager;
	WifiInfo wifiInfo;
	String targetNetwork;
	private BroadcastReceiver rssiReceiver;
	private Timer timer;
	private CountDownLatch connectLatch;

	public WifiAdmin(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	void init() {
		wifiInfo = wifiManager.getConnectionInfo();
	}

	void openWifi() {
		if (!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);
	}

	void startScan() {
		wifiManager.startScan();
	}

	List<ScanResult> getScanResults() {
		return wifiManager.getScanResults();
	}

	WifiConfiguration createConfiguration(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID is stored in quotes, e.g. Net becomes "Net".
		config.SSID = "\"" + ssid + "\"";
		// 同名的旧配置先删除
		List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
		// Saved networks with the same quoted SSID are removed first, so addNetwork in connect
		// leaves a single entry for that name.
		if (networks != null)
			for (WifiConfiguration existing : networks)
				if (config.SSID.equals(existing.SSID))
					wifiManager.removeNetwork(existing.networkId);
		// Any other type gives an open configuration, with no key and no key management bits set.
		if (type == TYPE_WPA) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * Joins the network and blocks until RssiChangeReceiver or the ConnectTimeoutTask
	 * ends the attempt. When joined, host and port are the hotspot owner's: its address (the DHCP
	 * server) and its listening port.
	 */
	boolean connect(WifiConfiguration config) {
		// The quoted SSID is kept so getConnectionState can compare against it.
		targetNetwork = config.SSID;
		// The latch, receiver and timer are all in place before enableNetwork, so an early RSSI
		// broadcast or the time-out can find them.
		connectLatch = new CountDownLatch(1);
		rssiReceiver = new RssiChangeReceiver(this);
		context.registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		timer = new Timer(true);
		timer.schedule(new ConnectTimeoutTask(this), connectTimeout);
		// addNetwork's id is enabled with true, which also asks the system to disable the other
		// networks.
		wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
		try {
			// This blocks the calling thread until finishConnect runs, at the latest when the 30 s
			// time-out fires. An interrupt falls through to the same state check.
			connectLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Only COMPLETED on the target SSID counts, so an attempt still connecting when the
		// time-out fires also returns false.
		if (getConnectionState(targetNetwork) != WIFI_CONNECTED)
			return false;
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		ConnectionManager connectionmanager = new ConnectionManager();
		// The DHCP server address is taken as the hotspot owner's and formatted as a dotted IPv4
		// string.
		connectionmanager.setHost(Formatter.formatIpAddress(dhcpInfo.serverAddress));
		connectionmanager.setPort(LISTEN_PORT);
		return true;
	}

	/**
	 * Returns WIFI_CONNECTED only for COMPLETED on the given SSID and WIFI_CONNECT_FAILED for
	 * DISCONNECTED. Every other state gives WIFI_CONNECTING, including COMPLETED on another
	 * network.
	 */
	int getConnectionState(String ssid) {
		WifiInfo info = wifiManager.getConnectionInfo();
		SupplicantState state = info.getSupplicantState();
		if (state == SupplicantState.COMPLETED && ssid.equals(info.getSSID()))
			return WIFI_CONNECTED;
		if (state == SupplicantState.DISCONNECTED)
			return WIFI_CONNECT_FAILED;
		return WIFI_CONNECTING;
	}

	/**
	 * Synchronized like releaseResources, because the timer thread and the receiver can both end
	 * an attempt; a second call finds null and does nothing.
	 */
	synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	void finishConnect() {
		releaseResources();
		// The receiver is removed first, so connect resumes with no broadcasts still arriving;
		// counting down an already opened latch has no effect.
		connectLatch.countDown();
	}

	void stopMonitoring() {
		cancelTimer();
	}

	synchronized void releaseResources() {
		if (rssiReceiver != null) {
			context.unregisterReceiver(rssiReceiver);
			rssiReceiver = null;
		}
	}

	public void prepare() {
		if (wifiLock == null)
			wifiLock = wifiManager.createWifiLock("supertooth");
	}

	public void apply() {
		// prepare must have run first, on this or any other instance, because the lock is static.
		if (!wifiLock.isHeld())
			wifiLock.acquire();
	}

	public void reset() {
		openWifi();
	}

	public void release() {
		// Does nothing when no lock was ever made or it is not held.
		if (wifiLock != null && wifiLock.isHeld())
			wifiLock.release();
	}
}
