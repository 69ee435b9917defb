package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ShakeListener;

/**
 * Sends the selected file on shake.
 * 
 *
 */
class FolderSendCallback implements ShakeListener {
	final FolderActivity activity;
	FolderSendCallback(FolderActivity activity) {
		this.activity=activity;
	}
	/**
	 * Callback in response to a shake event.
	 */
	@Override
	public void onShake() {
	  // Sends only in select mode 4, and only when the listing has entries.
	  if(SupertoothActivity.selectMode==4){
        	if(activity.paths.size()>0){
				// FolderSendTask clears sending when it ends. A shake before then posts message
				// 7, the sending toast.
				if(!activity.sending){
					activity.sending=true;
					new Thread(activity.sendTask).start();
				}else{
					Message msg=new Message();
					msg.what=7;
					activity.handler.sendMessage(msg);
				}
        	}
	  }
	}
}
