/*
 * Holds Bluetooth connection state in static fields behind instance getters and setters. Every
 * BluetoothConfig instance therefore reads and writes the same socket, link state and received
 * name, so a value set through a throwaway instance can be read through any other.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.util.UUID;

/**
 * BluetoothConfig 蓝牙功能配置类
 */
public class BluetoothConfig 
{  
	/**
	 * Read once when the class loads; it is null on a device without Bluetooth.
	 */
	private static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();  
	private static BluetoothSocket socket;  
	private static Context context;
	private static String linkState;
	private static String receivedName;

	public String getLinkState() {
		return linkState;
	}

	/*
	 * 唯一标识符
	 */
	public static final UUID SPP_UUID =
	 UUID.fromString("0f3561b9-bda5-4672-84ff-ab1f98e349b6");

	public void setSocket(BluetoothSocket socket) {
		BluetoothConfig.socket = socket;
	}

	public void setContext(Context context) {
		BluetoothConfig.context = context;
	}

	public void setLinkState(String linkState) {
		BluetoothConfig.linkState = linkState;
	}

	public String getReceivedName() {
		return receivedName;
	}

	public void setReceivedName(String receivedName) {
		BluetoothConfig.receivedName = receivedName;
	}

	public BluetoothSocket getSocket() {
		return socket;
	}
}
