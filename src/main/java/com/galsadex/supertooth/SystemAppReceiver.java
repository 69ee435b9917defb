/*
 * Routes broadcasts for SystemAppActivity. unreg_rec_app unregisters the activity's
 * updateReceiver. Only while transferMode is 1, com.galsadex.dealmsg passes its "down" int to
 * sendHandler as the message code, and com.galsadex.blocked, which BlockCheckTask sends when
 * progress stalls, disconnects the transfer helper.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * SystemAppActivityReceiver
 * 
 * 
 */
class SystemAppReceiver extends BroadcastReceiver {
	final SystemAppActivity parent;
	
	SystemAppReceiver(SystemAppActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

        if (action.equals("unreg_rec_app")) 
        	 parent.unregisterReceiver(parent.updateReceiver);
		
		else if (SupertoothActivity.transferMode == 1)
		{
	        if (action.equals("com.galsadex.dealmsg"))
	        {
	        	// Here "down" is an int, default 0, used directly as the message code.
	        	int param = intent.getIntExtra("down", 0);
	        	
	        	Message msg = new Message();
	        	msg.what = param;
	        	parent.sendHandler.sendMessage(msg);
	        }
	        
	        else if (action.equals("com.galsadex.blocked"))
	        {
	        	if (parent.transferHelper != null)
	        	{
	        		try {
						// Disconnect errors are only logged.
						parent.transferHelper.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	}
	        }
		}
	} 
}
