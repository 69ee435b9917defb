/*
 * Applies Bluetooth events to BluetoothActivity's widgets and device list, dispatching on msg.what
 * on the thread that owns the handler. It reads and changes the activity's package-visible fields
 * directly: devices, a list of BluetoothDevice objects, and deviceAdapter, whose row type codes
 * record each device's state. Many device cases follow one pattern: find the device's current row,
 * remove it, and insert a new DeviceItem with another type at the same index, so the row keeps its
 * place. Cases 6, 12 and 15 replace row 0 as the local adapter row.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.supertooth.R;

class ActivityHandler extends Handler {
	
	/**
	 * Owning activity; its views are assigned in onCreate, so messages must not be handled before
	 * then.
	 */
	final BluetoothActivity activity;
	
	ActivityHandler(BluetoothActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Shows the tip_open text and disables the toggle; a later case 2 or 4 enables it again.
		case 1:
			activity.tipText.setText(activity.getResources().getString(R.string.tip_open));
			activity.toggleButton.setEnabled(false);
			break;
		// On layout: rebuilds the list with the local adapter row first, then one type 2 row per
		// entry in devices, and only then attaches deviceAdapter to the ListView.
		case 2:
			activity.statusIcon.setImageResource(R.drawable.bluetooth_connect);
			activity.statusText.setTextColor(activity.getResources().getColor(R.color.txt_green));
			activity.searchButton.setEnabled(true);
			activity.toggleButton.setChecked(true);
			activity.toggleButton.setEnabled(true);
			activity.tipText.setVisibility(TextView.GONE);
			activity.deviceList.setVisibility(ListView.VISIBLE);
			activity.addScanModeItem();
			activity.addDeviceItems();
			activity.deviceList.setAdapter(activity.deviceAdapter);
			break;
		// Empties both devices and deviceAdapter, so a later case 2 starts from an empty list
		// instead of adding rows again.
		case 3:
			activity.toggleButton.setEnabled(false);
			activity.searchButton.setVisibility(Button.VISIBLE);
			activity.searchButton.setEnabled(false);
			activity.deviceList.setVisibility(ListView.INVISIBLE);
			activity.tipText.setVisibility(TextView.VISIBLE);
			activity.tipText.setText(activity.getResources().getString(R.string.tip_close));
			activity.devices.clear();
			activity.deviceAdapter.clear();
			break;
		// Restores the off layout and enables the toggle again; unlike case 3 it leaves the list
		// contents alone.
		case 4:
			activity.toggleButton.setChecked(false);
			activity.toggleButton.setEnabled(true);
			activity.statusIcon.setImageResource(R.drawable.bluetooth);
			activity.statusText.setTextColor(activity.getResources().getColor(R.color.txt_blue));
			activity.searchButton.setEnabled(false);
			activity.tipText.setText(activity.getResources().getString(R.string.bluetooth_tip));
			break;
			
		// Adds the device as a type 2 row; if it is already in devices, its old row, found by
		// findScanItemIndex, is removed first so it is not shown twice. The device itself is not
		// added to devices here.
		case 5:
			com.bluetooth.list.DeviceItem dItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 2);
			if (activity.devices.contains(msg.obj)) {
				int index=activity.deviceAdapter.findScanItemIndex((BluetoothDevice) msg.obj);
				activity.deviceAdapter.removeItem(index);
			}
			activity.deviceAdapter.addConnectedDevice(dItem);
			break;
		case 6:
			// Replaces row 0 with a fresh AdapterItem whose scan mode is connectable.
			com.bluetooth.list.AdapterItem connectableItem = new com.bluetooth.list.AdapterItem(activity.adapter);
			connectableItem.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
			activity.deviceAdapter.removeItem(0);
			activity.deviceAdapter.addLocalDevice(connectableItem);
			break;
		case 7:
			// The index is taken before removal, so addPairedDeviceAt puts the new row back where
			// the old one was; for example, a row at index 3 is removed and the type 5 row is
			// inserted at 3. Only this case catches a failed removal, after which the row is still
			// inserted at connectingIndex.
			com.bluetooth.list.DeviceItem connectingItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 5);
			int connectingIndex = activity.deviceAdapter.indexOfItem(activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj));
			try {
				activity.deviceAdapter.removeItem(connectingIndex);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			activity.deviceAdapter.addPairedDeviceAt(connectingItem, connectingIndex);
			break;
		case 8:
			// Same in-place replacement, giving the device type 4.
			com.bluetooth.list.DeviceItem connectedItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 4);
			int connectedIndex = activity.deviceAdapter.indexOfItem(activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj));
			activity.deviceAdapter.removeItem(connectedIndex);
			activity.deviceAdapter.addPairedDeviceAt(connectedItem, connectedIndex);
			break;
		
		case 10:
			// Same in-place replacement back to type 2, the type that addDeviceItems and case 5
			// use for listed devices.
			com.bluetooth.list.DeviceItem pairedItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 2);
			int pairedIndex = activity.deviceAdapter.indexOfItem(activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj));
			activity.deviceAdapter.removeItem(pairedIndex);
			activity.deviceAdapter.addPairedDeviceAt(pairedItem, pairedIndex);
			break;
		case 11:
			// Rows of type 2, 4, 5, 7 or 8 are deleted and the device is dropped from devices; a
			// type 9 row is instead swapped in place for a MutableDeviceItem of type 3. Any other
			// type leaves the list unchanged.
			int type=activity.deviceAdapter.findItemType((BluetoothDevice) msg.obj);
			if (type==2||type==4||
					type==7||type==8||type==5) {
				int i = activity.deviceAdapter.findConnectedIndex((BluetoothDevice) msg.obj);
				activity.deviceAdapter.removeItem(i);
				activity.devices.remove(msg.obj);
			} else if (type==9) {
				com.bluetooth.list.MutableDeviceItem mDeviceItem = new com.bluetooth.list.MutableDeviceItem((BluetoothDevice) msg.obj);
				mDeviceItem.setItemType(3);
				int scanIndex=activity.deviceAdapter.findScanItemIndex((BluetoothDevice) msg.obj);
				activity.deviceAdapter.removeItem(scanIndex);
				activity.deviceAdapter.addScanDeviceAt(mDeviceItem, scanIndex);
			}
			break;
		case 12:
			// Drops row 0, gives the adapter the new name from msg.obj, then lets addScanModeItem
			// build a new local row from the adapter's current scan mode.
			activity.deviceAdapter.removeItem(0);
			activity.adapter.setName((String)msg.obj);
			activity.addScanModeItem();
			break;
		
		case 9:
			// Same in-place replacement, giving the device type 6.
			com.bluetooth.list.DeviceItem audioItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 6);
			int audioIndex = activity.deviceAdapter.indexOfItem(activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj));
			activity.deviceAdapter.removeItem(audioIndex);
			activity.deviceAdapter.addPairedDeviceAt(audioItem, audioIndex);
			break;
		case 13:
			// Same in-place replacement, giving the device type 7.
			com.bluetooth.list.DeviceItem writingItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 7);
			int writingIndex = activity.deviceAdapter.indexOfItem(activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj));
			activity.deviceAdapter.removeItem(writingIndex);
			activity.deviceAdapter.addPairedDeviceAt(writingItem, writingIndex);
			break;
		case 14:
			// Same in-place replacement, giving the device type 8.
			com.bluetooth.list.DeviceItem pictureItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 8);
			int pictureIndex = activity.deviceAdapter.indexOfItem(activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj));
			activity.deviceAdapter.removeItem(pictureIndex);
			activity.deviceAdapter.addPairedDeviceAt(pictureItem, pictureIndex);
			break;
		case 15:
			// Like case 6, but with the connectable-and-discoverable scan mode.
			com.bluetooth.list.AdapterItem discoverableItem = new com.bluetooth.list.AdapterItem(activity.adapter);
			discoverableItem.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
			activity.deviceAdapter.removeItem(0);
			activity.deviceAdapter.addLocalDevice(discoverableItem);
			break;
		case 16:
			// Cases 16 and 17 switch which of the stop and search buttons is visible.
			activity.stopButton.setVisibility(Button.INVISIBLE);
			activity.searchButton.setVisibility(Button.VISIBLE);
			break;
		case 17:
			activity.stopButton.setVisibility(Button.VISIBLE);
			activity.searchButton.setVisibility(Button.INVISIBLE);
			break;
		case 18:
			// Marks a listed device as type 9 at its scan row index; a device not in devices is
			// ignored, and case 11 later turns type 9 into type 3.
			com.bluetooth.list.MutableDeviceItem mutableDeviceItem = new com.bluetooth.list.MutableDeviceItem((BluetoothDevice) msg.obj);
			mutableDeviceItem.setItemType(9);
			if (activity.devices.contains(msg.obj)) {
				int scanItemIndex=activity.deviceAdapter.findScanItemIndex((BluetoothDevice) msg.obj);
				activity.deviceAdapter.removeItem(scanItemIndex);
				activity.deviceAdapter.addScanDeviceAt(mutableDeviceItem, scanItemIndex);
			}
		}
	}
	
}
