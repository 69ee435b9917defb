package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.supertooth.R;

/**
 * Created as a field of BluetoothActivity, so it uses that thread's Looper and may touch its
 * views. msg.obj must be a BluetoothDevice, except for code 12, where it is a String name.
 */
class ActivityHandler extends Handler {
	
	final BluetoothActivity activity;
	
	ActivityHandler(BluetoothActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.tipText.setText(activity.getResources().getString(R.string.tip_open));
			activity.toggleButton.setEnabled(false);
			break;
		// Adds the local row and what devices already holds; bonded devices are not reloaded here.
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
		case 3:
			activity.toggleButton.setEnabled(false);
			activity.searchButton.setVisibility(Button.VISIBLE);
			activity.searchButton.setEnabled(false);
			activity.deviceList.setVisibility(ListView.INVISIBLE);
			activity.tipText.setVisibility(TextView.VISIBLE);
			activity.tipText.setText(activity.getResources().getString(R.string.tip_close));
			// devices and deviceAdapter are cleared together so they stay in step.
			activity.devices.clear();
			activity.deviceAdapter.clear();
			break;
		case 4:
			activity.toggleButton.setChecked(false);
			activity.toggleButton.setEnabled(true);
			activity.statusIcon.setImageResource(R.drawable.bluetooth);
			activity.statusText.setTextColor(activity.getResources().getColor(R.color.txt_blue));
			activity.searchButton.setEnabled(false);
			activity.tipText.setText(activity.getResources().getString(R.string.bluetooth_tip));
			break;
			
		case 5:
			// An existing row for the device is removed first so it is not listed twice.
			com.bluetooth.list.DeviceItem dItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 2);
			if (activity.devices.contains(msg.obj)) {
				int index=activity.deviceAdapter.findScanItemIndex((BluetoothDevice) msg.obj);
				activity.deviceAdapter.removeItem(index);
			}
			activity.deviceAdapter.addConnectedDevice(dItem);
			break;
		case 6:
			com.bluetooth.list.AdapterItem aItem = new com.bluetooth.list.AdapterItem(activity.adapter);
			aItem.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
			// Row 0 must be the local adapter row; it is removed and re-added as connectable.
			// Codes 12 and 15 rely on the same position.
			activity.deviceAdapter.removeItem(0);
			activity.deviceAdapter.addLocalDevice(aItem);
			break;
		case 7:
			com.bluetooth.list.DeviceItem cItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 5);
			com.bluetooth.list.ListItem item1 = activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj);
			// The same index is used for removal and reinsertion, so the row keeps its place.
			// Codes 7, 8, 10, 9, 13 and 14 set types 5, 4, 2, 6, 7 and 8.
			int index = activity.deviceAdapter.indexOfItem(item1);
			try {
				activity.deviceAdapter.removeItem(index);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			activity.deviceAdapter.addPairedDeviceAt(cItem, index);
			break;
		case 8:
			com.bluetooth.list.DeviceItem cItem1 = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 4);
			com.bluetooth.list.ListItem item2 = activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj);
			int index1 = activity.deviceAdapter.indexOfItem(item2);
			activity.deviceAdapter.removeItem(index1);
			activity.deviceAdapter.addPairedDeviceAt(cItem1, index1);
			break;
		
		case 10:
			com.bluetooth.list.DeviceItem qDeviceItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 2);
			com.bluetooth.list.ListItem item21=activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj);
			int index2 = activity.deviceAdapter.indexOfItem(item21);
			activity.deviceAdapter.removeItem(index2);
			activity.deviceAdapter.addPairedDeviceAt(qDeviceItem, index2);
			break;
		case 11:
			// Types 2, 4, 5, 7 and 8 are removed from both lists; a type 9 row is replaced in
			// place by a type 3 row; other types are left alone.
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
			// Row 0 is removed before renaming, so addScanModeItem rebuilds it with the new name.
			activity.deviceAdapter.removeItem(0);
			activity.adapter.setName((String)msg.obj);
			activity.addScanModeItem();
			break;
		
		case 9:
			com.bluetooth.list.DeviceItem aduioItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 6);
			com.bluetooth.list.ListItem listItem = activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj);
			int audioin = activity.deviceAdapter.indexOfItem(listItem);
			activity.deviceAdapter.removeItem(audioin);
			activity.deviceAdapter.addPairedDeviceAt(aduioItem, audioin);
			break;
		case 13:
			com.bluetooth.list.DeviceItem writingItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 7);
			com.bluetooth.list.ListItem listItem1 = activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj);
			int writingin = activity.deviceAdapter.indexOfItem(listItem1);
			activity.deviceAdapter.removeItem(writingin);
			activity.deviceAdapter.addPairedDeviceAt(writingItem, writingin);
			break;
		case 14:
			com.bluetooth.list.DeviceItem pictureItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) msg.obj, 8);
			com.bluetooth.list.ListItem listItem2 = activity.deviceAdapter.findConnectedItem((BluetoothDevice) msg.obj);
			int picturein = activity.deviceAdapter.indexOfItem(listItem2);
			activity.deviceAdapter.removeItem(picturein);
			activity.deviceAdapter.addPairedDeviceAt(pictureItem, picturein);
			break;
		case 15:
			com.bluetooth.list.AdapterItem aItem1 = new com.bluetooth.list.AdapterItem(activity.adapter);
			aItem1.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
			activity.deviceAdapter.removeItem(0);
			activity.deviceAdapter.addLocalDevice(aItem1);
			break;
		case 16:
			activity.stopButton.setVisibility(Button.INVISIBLE);
			activity.searchButton.setVisibility(Button.VISIBLE);
			break;
		case 17:
			activity.stopButton.setVisibility(Button.VISIBLE);
			activity.searchButton.setVisibility(Button.INVISIBLE);
			break;
		case 18:
			com.bluetooth.list.MutableDeviceItem mutableDeviceItem = new com.bluetooth.list.MutableDeviceItem((BluetoothDevice) msg.obj);
			mutableDeviceItem.setItemType(9);
			// Only devices already in devices get their row replaced by a type 9 row; others are
			// ignored.
			if (activity.devices.contains(msg.obj)) {
				int scanItemType=activity.deviceAdapter.findScanItemIndex((BluetoothDevice) msg.obj);
				activity.deviceAdapter.removeItem(scanItemType);
				activity.deviceAdapter.addScanDeviceAt(mutableDeviceItem, scanItemType);
			}
		}
	}
	
}
