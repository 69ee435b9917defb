package com.galsadex.supertooth;

class WifiConnectThread extends Thread {

	/**
	 * Keeps the disconnect listener that created and started this thread.
	 */
	final DisconnectDialogConfirmListener owner;

	WifiConnectThread(DisconnectDialogConfirmListener owner) {
		this.owner = owner;
	}
}
