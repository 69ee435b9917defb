/*
 * Timer task that sets the activity's exitPending flag back to false once its delay has passed.
 */
package com.galsadex.supertooth;

import java.util.TimerTask;

class ExitPendingResetTask extends TimerTask{
	final SupertoothActivity parent;
	
	ExitPendingResetTask(SupertoothActivity parent) {
		this.parent = parent;
	}

	@Override
	public void run()
	{
		// Clears exitPending so network error toasts show again.
		parent.exitPending = false;
	}
}
