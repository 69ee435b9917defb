/*
 * Receives count broadcasts, stores the count on the activity and posts the matching code to the
 * activity's handler, which updates the label. "update_camera_num" uses code 0 and
 * "update_allpic_num" uses code 1.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class PictureCountReceiver extends BroadcastReceiver {

	final PictureActivity activity;

	PictureCountReceiver(PictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("update_camera_num")) {
			// A missing extra stores 0, so the label then shows 0.
			activity.cameraCount = intent
					.getIntExtra("camera_num", 0);

			Message msg = new Message();
			msg.what = 0;
			activity.handler.sendMessage(msg);
		} else if (action.equals("update_allpic_num")) {
			activity.allCount = intent.getIntExtra(
					"allpic_num", 0);

			Message msg = new Message();
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
