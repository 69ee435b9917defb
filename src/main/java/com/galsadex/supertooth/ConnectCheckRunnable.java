/*
 * Checks through ConnectionManager whether a transfer is already running. If so, it posts code 7
 * to sendHandler; otherwise it sends the activity's selectedFile. In both cases it clears busy
 * afterwards, so AppActionClickListener and SendFileCallback can start another send.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ConnectionManager;

class ConnectCheckRunnable implements Runnable {
	final SystemAppActivity parent;
	
	ConnectCheckRunnable(SystemAppActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		ConnectionManager connectionHelper = new ConnectionManager();
		if (connectionHelper.isTransferring()) {
			Message msg = new Message();
			msg.what = 7;
			parent.sendHandler.sendMessage(msg);
		} else
			parent.sendFile(parent.selectedFile);
		parent.busy = false;
	}
}
