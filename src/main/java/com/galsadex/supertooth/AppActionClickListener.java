/*
 * Handles the choice in an app's option dialog. Choice 1 launches the app at the stored position
 * by its package name. Choice 0 starts the activity's sendTask on a new thread, but only in select
 * mode 1 on pager page 1. While busy is set, it posts code 7 to sendHandler instead of starting a
 * second send.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.os.Message;

import java.util.Map;

class AppActionClickListener implements DialogInterface.OnClickListener {
	final SystemAppActivity parent;
	
	/**
	 * Index into parent.itemList for the item this dialog was opened on.
	 */
	private final int position;
	
	AppActionClickListener(SystemAppActivity parent, int position) {
		this.parent = parent;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			parent.launchApp(((Map) parent.itemList.get(position)).get("packageName").toString());
		} else if (which == 0) 
		{
			if (SupertoothActivity.selectMode == 1 && AppActivity.pagerIndex == 1)
			{
				if (!parent.busy) {
					parent.busy = true;
					new Thread(parent.sendTask).start();
				}
				else
				{
					Message msg = new Message();
					msg.what = 7;
					parent.sendHandler.sendMessage(msg);
				}	
			}		
		} 
	}
}
