package com.ds.bluetoothUtil;

import android.view.View;

class StartButtonClickListener implements View.OnClickListener {
	final BluetoothFirstActivity activity;

	StartButtonClickListener(BluetoothFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	}
}
