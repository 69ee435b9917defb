/*
 * Writes the latest count into its label on the handler's thread. Code 0 shows cameraCount, code 1
 * shows allCount, and any other code does nothing.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

class PictureCountHandler extends Handler {

	final PictureActivity activity;

	PictureCountHandler(PictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.cameraCountView
						.setText(Integer.toString(activity.cameraCount));
				break;
			case 1:
				activity.allCountView.setText(Integer
						.toString(activity.allCount));
				break;
		}
	}
}
