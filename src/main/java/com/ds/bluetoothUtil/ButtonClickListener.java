package com.ds.bluetoothUtil;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final BluetoothActivity activity;

	ButtonClickListener(BluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	}
}
