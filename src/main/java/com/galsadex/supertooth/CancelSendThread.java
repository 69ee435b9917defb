/*
 * Sends "cancel" to the stored host and port on its own thread, so the dialog click that starts it
 * does not block on network I/O. Any connect, send or disconnect failure is printed and dropped.
 */
package com.galsadex.supertooth;

import com.galsadex.util.ConnectionManager;

class CancelSendThread extends Thread {
	final CancelDialogConfirmListener confirmListener;

	CancelSendThread(CancelDialogConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	@Override
	public void run() {
		try {
			ConnectionManager connManager = new ConnectionManager();
			connManager.connect(connManager.getHost(), connManager.getPort());
			connManager.sendMessage(null, "cancel");
			connManager.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
