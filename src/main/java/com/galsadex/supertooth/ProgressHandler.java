package com.galsadex.supertooth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;

/**
 * Progress display Handler
 *
 */
@SuppressLint("HandlerLeak")
class ProgressHandler extends Handler {
	final SupertoothActivity parent;
	
	ProgressHandler(SupertoothActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void handleMessage(android.os.Message msg) {
		String progressStr = (String) msg.obj;
		// msg.obj must be a numeric string. A value of 100 or more ends the transfer and stops the
		// stall timer.
		parent.progress = Long.parseLong(progressStr);
		if (parent.progress >= 100)
		{
			parent.lastProgress = 0;
			parent.progress = 0;
			if (parent.timer != null)
			{
				parent.timer.cancel();
				parent.timer = null;
			}
		}
		
		else if (parent.progress == 0 && parent.sendFailed == 1)
		{
			if  (SupertoothActivity.horizontalProgress != null)
			{
				SupertoothActivity.horizontalProgress.setProgress(0);	
			}
		}
		// The stall check starts at the first positive progress and runs every 5000 ms. After 100,
		// progress is 0, so the bar is set to 0.
		if (parent.timer == null && parent.progress > 0)
		{     
			parent.timer = new Timer();   
			parent.timer.schedule(new BlockCheckTask(parent), 0, 5000);
		}
		SupertoothActivity.horizontalProgress.setProgress((int) parent.progress);
	}
}
