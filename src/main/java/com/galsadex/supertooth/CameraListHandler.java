/*
 * Syncs the adapter's item list with the picture list that a loader thread fills. This happens on
 * any message; the message's code and contents are ignored.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class CameraListHandler extends  Handler {
	final CameraPictureActivity cameraActivity;
	CameraListHandler(CameraPictureActivity cameraActivity){
		this.cameraActivity=cameraActivity;
	}
	// Copies newly loaded pictures into the adapter's list and refreshes it.
	@Override
	public void handleMessage(Message msg) {
		boolean refreshed=false;
		// Locked because the loader thread appends to pictureList. items must stay a prefix of
		// pictureList: only indices itemNum to count-1 are copied, e.g. 5 items and 8 pictures add
		// 5, 6 and 7.
		synchronized (cameraActivity.pictureList) {
			int count=cameraActivity.pictureList.size();
			int itemNum=cameraActivity.items.size();
		    // Equal sizes mean nothing new, so no refresh is done.
		    if(count!=itemNum){
		    	int i=itemNum;
		    	while(i<count){
			    	cameraActivity.items.add((HashMap)cameraActivity.pictureList.get(i));
			    	i++;
		       }
		    	refreshed=true;		    	
		    }
		    }
		// refresh runs after the lock is released, so the loader is not held up while the list
		// redraws.
		if(refreshed){
		cameraActivity.adapter.refresh();
		}
		super.handleMessage(msg);
	}  
}
