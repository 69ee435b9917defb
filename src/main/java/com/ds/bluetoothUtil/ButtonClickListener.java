/*
 * Routes clicks from three buttons to the Bluetooth adapter. Views are told apart by identity
 * against the activity's fields. The toggle switches the radio on or off, and the other two
 * buttons start or cancel device discovery.
 */
package com.ds.bluetoothUtil;

import android.view.View;

/**
 * Toggle, search and stop buttons of BluetoothActivity. The resulting state changes come back as
 * broadcasts, which BluetoothStateReceiver turns into ActivityHandler messages.
 */
class ButtonClickListener implements View.OnClickListener {
	final BluetoothActivity activity;

	ButtonClickListener(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view == activity.toggleButton) {
			// The toggle has already changed its checked state when onClick runs.
			if (activity.toggleButton.isChecked()) {
				activity.adapter.enable();
			} else {
				activity.adapter.disable();
			}
		} else if (view == activity.searchButton) {
			// Returns at once; each found device arrives later as its own ACTION_FOUND broadcast.
			activity.adapter.startDiscovery();
		} else if (view == activity.stopButton) {
			activity.adapter.cancelDiscovery();
		}
	}
}
