package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ShakeListener;

import java.io.File;
import java.util.HashMap;

/**
 * Sends the selected picture on shake.
 */
class CameraPictureCallback implements ShakeListener {
	final CameraPictureActivity activity;
	CameraPictureCallback(CameraPictureActivity activity) {
		this.activity=activity;
	}
	/**
	 * Callback in response to a shake event.
	 */
	@Override
	public void onShake() {
        // Send the selected picture, or report that a send is already running
        if((SupertoothActivity.selectMode==2)&&(PictureActivity.pagerIndex==1)){
        	// Shaking with an empty list does nothing; selectedPosition must be a valid index into
        	// items.
        	if(activity.items.size()>0){
        	    // busy lets only one send start at a time. Another shake while it is set posts
        	    // message 7 instead.
        	    if(!activity.busy){
					activity.busy=true;

					@SuppressWarnings("rawtypes")
					HashMap map=(HashMap)activity.items.get(activity.selectedPosition);
		        	// selectedFile is assigned before the thread starts, so the send thread
		        	// finds it set.
		        	activity.selectedFile=new File(map.get("path").toString());
					new Thread(activity.sendTask).start();
				}else{
					Message msg=new Message();
					msg.what=7;
					activity.messageHandler.sendMessage(msg);
				}
        	}
        }
    }
}
