/*
 * Turns broadcasts for the camera picture screen into handler messages or session actions. A sync
 * broadcast posts code 8 with the path. An unregister request detaches the receiver and returns.
 * Status and block broadcasts act only when transferMode is 3.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class CameraSyncReceiver extends BroadcastReceiver {
	final CameraPictureActivity cameraActivity;
	CameraSyncReceiver(CameraPictureActivity cameraActivity){
		this.cameraActivity=cameraActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		String path=intent.getStringExtra("path");
		if(action.equals("com.galsadex.syncampic")){
	    	Message msg=new Message();
	    	msg.what=8;
	    	   msg.obj=path;
	    	cameraActivity.messageHandler.sendMessage(msg);			
		}else if(action.equals("unreg_rec_pic")){
			cameraActivity.unregisterReceiver(cameraActivity.receiver);
			// Returning here keeps the transfer branch from running after the receiver has been
			// unregistered.
			return;
		}
		// Transfer messages are only handled while the camera tab owns the transfer.
		if(SupertoothActivity.transferMode==3){
			if(action.equals("com.galsadex.dealmsg")){
				// The "down" extra becomes the handler code directly. A missing extra gives 0, the
				// begin-transfer toast.
				int code=intent.getIntExtra("down", 0);
				Message msg=new Message();
			     msg.what=code;
			     cameraActivity.messageHandler.sendMessage(msg);	
		    }else if(action.equals("com.galsadex.blocked")){
		    	 if(cameraActivity.session!=null){
		         try{
		        	cameraActivity.session.disconnect();	
			     }catch(Exception e){
				     e.printStackTrace();
			     }
		    	}
		   }
	    }
	}
}
