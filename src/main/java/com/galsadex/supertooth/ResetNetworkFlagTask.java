package com.galsadex.supertooth;

import java.util.TimerTask;

class ResetNetworkFlagTask extends TimerTask{
	final SupertoothActivity parent;
	
	ResetNetworkFlagTask(SupertoothActivity parent) {
		this.parent = parent;
	}

	@Override
	public void run()
	{
		// Clears exitPending so network error toasts show again.
		parent.exitPending = false;
	}
}
