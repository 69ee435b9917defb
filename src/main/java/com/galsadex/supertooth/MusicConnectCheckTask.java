/*
 * Runnable that refuses a new send while a transfer is running, posting code 6 to transferHandler
 * instead. When no transfer is running, it sends the file held in activity.selectedFile.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ConnectionManager;

/**
 * 正在传输时提示，否则发送所选文件
 */
class MusicConnectCheckTask implements Runnable {
	final MusicActivity activity;

	MusicConnectCheckTask(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ConnectionManager connManager = new ConnectionManager();
		if (connManager.isTransferring()) {
			Message msg = new Message();
			msg.what = 6;
			activity.transferHandler.sendMessage(msg);
		} else {
			activity.sendFile(activity.selectedFile);
		}
		// isBusy is cleared in both branches.
		activity.isBusy = false;
	}
}
