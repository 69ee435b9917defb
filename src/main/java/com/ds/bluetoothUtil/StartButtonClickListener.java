/*
 * Handles the two start buttons of the first screen by view identity; clicks from any other view
 * do nothing.
 */
package com.ds.bluetoothUtil;

import android.content.Intent;
import android.view.View;

/**
 * The server button starts BluetoothServerService; the client button opens the device list.
 */
class StartButtonClickListener implements View.OnClickListener {
	final BluetoothFirstActivity activity;

	StartButtonClickListener(BluetoothFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view == activity.startServerButton) {
			// Starting a service that is already running does not create a second instance; it
			// only delivers another start request.
			activity.startService(new Intent(activity, BluetoothServerService.class));
		} else if (view == activity.startClientButton) {
			activity.startActivity(new Intent(activity, BluetoothActivity.class));
		}
	}
}
