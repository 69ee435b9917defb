package com.galsadex.supertooth;

import android.content.Intent;
import android.os.Message;

import java.util.TimerTask;

class BlockCheckTask extends TimerTask {
	final SupertoothActivity parent;

	BlockCheckTask(SupertoothActivity parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Each tick compares progress with the last tick. For example, 40 followed by 40 counts as
		// stalled and broadcasts com.galsadex.blocked.
		if (parent.lastProgress != parent.progress) {
			parent.lastProgress = parent.progress;
		} else {
			if (parent.lastProgress != 0) {
				parent.lastProgress = 0;
				Intent sendIntent = new Intent();
				sendIntent.setAction("com.galsadex.blocked");
				parent.sendBroadcast(sendIntent);
				//time out
				if (SupertoothActivity.horizontalProgress != null)
				   SupertoothActivity.horizontalProgress.setProgress(0);
				// Only the tick that cancels the timer sends the timeout toast.
				if (parent.timer != null) {
					parent.timer.cancel();
					parent.timer = null;

					Message msg = new Message();
					msg.what = 5;
					parent.toastHandler.sendMessage(msg);
				}
			}
		}
	}
}
