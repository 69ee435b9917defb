/*
 * Handles a tap on a device list row according to the row's item type, using the item the adapter
 * holds at the tapped position. Other item types do nothing.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bluetooth.list.DeviceItem;
import com.bluetooth.list.ListItem;
import com.bluetooth.list.MutableDeviceItem;

/**
 * Local row: asks to be discoverable. Found device: pairs with it. Paired device: connects to it.
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	final BluetoothActivity activity;

	DeviceItemClickListener(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItem listItem = (ListItem) activity.deviceAdapter.getItem(position);
		switch (listItem.getItemType()) {
		case 1:
			// No duration extra, so the result code is the default 120 s that onActivityResult
			// waits for.
			activity.item = listItem;
			// The tapped row and its position are kept on the activity for when the discoverable
			// request returns its result.
			activity.index = position;
			// Request code 2 identifies this request when its result comes back.
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE), 2);
			break;
		case 2:
			// Discovery is cancelled first because an ongoing scan slows down an RFCOMM connect.
			activity.adapter.cancelDiscovery();
			// The connect runs on its own thread and reports back by broadcast, so the tap returns
			// at once.
			new ConnectThread(activity, ((DeviceItem) listItem).getDevice()).start();
			break;
		case 3:
			// createBond is not public API before 19, so it is looked up by reflection.
			try {
				// createBond returns without waiting; the pairing progress comes back as
				// ACTION_BOND_STATE_CHANGED broadcasts.
				BluetoothDevice.class.getMethod("createBond").invoke(((MutableDeviceItem) listItem).getDevice());
			} catch (Exception e) {
				// A failed lookup or call is printed, and the tap then does nothing.
				e.printStackTrace();
			}
			break;
		}
	}
}
