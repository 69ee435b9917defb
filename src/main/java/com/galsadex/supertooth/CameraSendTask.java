/*
 * Runs one upload of the camera activity's selected file on a worker thread. The shared transfer
 * flag in ConnectionManager decides whether it uploads at all.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ConnectionManager;

/**
 * Uploads only when no transfer is running; otherwise code 7 shows the "sending" toast. busy is
 * cleared in both cases.
 */
class CameraSendTask implements Runnable{
	final CameraPictureActivity cameraActivity;
	CameraSendTask(CameraPictureActivity cameraActivity){
		this.cameraActivity=cameraActivity;
	}
	@Override
	public void run() {
				ConnectionManager mgr=new ConnectionManager();
				if(!mgr.isTransferring()){
					cameraActivity.uploadFile(cameraActivity.selectedFile);
				}else{
					Message msg=new Message();
					msg.what=7;
					cameraActivity.messageHandler.sendMessage(msg);
				}
				// Cleared only after uploadFile returns, so busy covers the whole upload.
				cameraActivity.busy=false;
	}
}
