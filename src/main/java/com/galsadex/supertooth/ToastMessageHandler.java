/*
 * Turns message codes from ActivityActionReceiver and BlockCheckTask into feedback on
 * SupertoothActivity. Code 0 shows the sent path, 1 refreshes and reports a disconnect, 2 shows a
 * WiFi tip, 3 reports a cancelled file, 4 only refreshes, and 5 refreshes and reports a timeout.
 * Any other code does nothing.
 */
package com.galsadex.supertooth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Send message handler
 *
 */
@SuppressLint("HandlerLeak")
class ToastMessageHandler extends Handler {
	final SupertoothActivity parent;
	
	ToastMessageHandler(SupertoothActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what)
		{
		case 0:
			// The path text is followed by msg.obj, which is the "path" extra from
			// com.galsadex.endofsending.
			String message =  parent.getResources().getString(R.string.path) + msg.obj;
			Toast toast = Toast.makeText(parent, message,	
					Toast.LENGTH_SHORT);
		    toast.show();
		    break;
		case 1: 
			parent.refreshView();
			toast = Toast.makeText(parent,R.string.disconnect_success,Toast.LENGTH_SHORT);	 			
			toast.show(); 
			break; 
		case 2:
			toast = Toast.makeText(parent,R.string.wifi_sch_tip,Toast.LENGTH_SHORT);	 			
			toast.show();  
			break;
		case 3: 
			toast = Toast.makeText(parent,R.string.file_cancel,Toast.LENGTH_SHORT);	
			toast.show();
	        break; 
		case 4:
			parent.refreshView();
			break;
		case 5:
			parent.refreshView();
			String prompt =  parent.getResources().getString(R.string.file_timeout);
			toast = Toast.makeText(parent, prompt,Toast.LENGTH_SHORT);
		    toast.show();
		    break;
		}
	}
}
