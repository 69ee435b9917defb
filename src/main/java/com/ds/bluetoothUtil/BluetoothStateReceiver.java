/*
 * Maps each Bluetooth system broadcast to a nonzero code for the activity's handler and sends that
 * code once, at the end of onReceive. The message object is the device, or the new local name when
 * the name changes. A code of 0 means no message is sent. Found devices skip the handler: they go
 * straight into the activity's device list and adapter. The two connect results from ConnectThread
 * only show a toast.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bluetooth.list.MutableDeviceItem;
import com.galsadex.supertooth.R;

/**
 * Turns the Bluetooth broadcasts that BluetoothActivity registers for into ActivityHandler
 * messages (see the codes there); found devices are added as scan rows here.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	/**
	 * The owning activity; its devices, deviceAdapter and handler are read or changed on each
	 * broadcast.
	 */
	final BluetoothActivity activity;

	BluetoothStateReceiver(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Adapter-wide actions such as ACTION_STATE_CHANGED carry no device extra, so device, and
		// the default obj, can be null there.
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		Object obj = device;
		// Stays 0 for unhandled actions and unmatched states, and 0 suppresses the handler message
		// at the end.
		int what = 0;
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing extra reads as 0, which matches none of the four cases, so nothing is
			// sent.
			switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
			case BluetoothAdapter.STATE_TURNING_ON:
				what = 1;
				break;
			case BluetoothAdapter.STATE_ON:
				what = 2;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				what = 3;
				break;
			case BluetoothAdapter.STATE_OFF:
				what = 4;
				break;
			}
		} else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
			int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 0);
			// Any other scan mode, such as SCAN_MODE_NONE, leaves what at 0.
			if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
				what = 6;
			} else if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				what = 15;
			}
		} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			// A missing bond state reads as 0, matches no case and sends nothing.
			switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0)) {
			case BluetoothDevice.BOND_BONDING:
				what = 18;
				break;
			case BluetoothDevice.BOND_BONDED:
				what = 5;
				break;
			case BluetoothDevice.BOND_NONE:
				what = 11;
				break;
			}
		} else if (action.endsWith("CONNECTION_STATE_CHANGED")) {
			// The adapter names its state extra apart from the profiles'. Codes 7, 8 and 10 move an
			// existing paired row, so other devices are left out.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
					intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1));
			if (activity.deviceAdapter.findConnectedItem(device) != null) {
				// STATE_DISCONNECTING and a missing state (-1) match no branch and send nothing.
				if (state == BluetoothProfile.STATE_CONNECTING) {
					what = 7;
				} else if (state == BluetoothProfile.STATE_CONNECTED) {
					what = 8;
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					what = 10;
				}
			}
		} else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
			if (activity.deviceAdapter.findConnectedItem(device) != null) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
				if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
					what = 9;
				} else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
					// Audio going off maps to the same code 8 as a profile connect, so the row
					// returns to plain connected.
					what = 8;
				}
			}
		} else if (action.equals(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)) {
			what = 12;
			// Here obj is the new name String, not a device.
			obj = intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME);
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
			what = 17;
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
			what = 16;
		} else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
			// A device already listed, paired ones included, is not added twice.
			if (!activity.devices.contains(device)) {
				activity.devices.add(device);
				MutableDeviceItem item = new MutableDeviceItem(device);
				// Type 3 marks a found, unpaired row; DeviceItemClickListener pairs with such rows
				// when they are tapped.
				item.setItemType(3);
				activity.deviceAdapter.addScanDevice(item);
			}
		} else if (action.equals("ACTION_CONNECT_SUCCESS")) {
			// Connect results only show a toast; what stays 0, so the handler gets nothing.
			Toast.makeText(activity, R.string.connect_success, Toast.LENGTH_SHORT).show();
		} else if (action.equals("ACTION_CONNECT_ERROR")) {
			Toast.makeText(activity, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		if (what != 0) {
			// obtainMessage fills in what and obj, and sendToTarget queues the message on
			// activity.handler.
			activity.handler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
