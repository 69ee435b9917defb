/*
 * Receives broadcasts for FolderActivity and acts on four action strings: refreshing the receive
 * folder after sending, opening that folder, forwarding transfer status codes to the activity's
 * handler, and disconnecting the transfer session. The last two act only while
 * SupertoothActivity.transferMode is 7.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.io.File;

class FolderBroadcastReceiver extends BroadcastReceiver {
	final FolderActivity activity;
	FolderBroadcastReceiver(FolderActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Refresh the "supertooth" folder when sending ends.
		if(action.equals("com.galsadex.endofsending")){
			// The receive folder is matched with and without its trailing slash; while any other
			// folder is shown, the listing is left as it is.
			if(activity.currentPath.equals(activity.rootPath+activity.receiveDir)
			   ||activity.currentPath.equals(activity.rootPath+activity.receiveDirNoSlash) )
				activity.listDirectory(activity.rootPath+activity.receiveDir);	
		}
		else if(action.equals("openRcvPath")){
			// No SD card root path. Display an error.
			if(null==activity.rootPath){
				Message msg=new Message();
				// Message code 8 is posted in place of opening anything when rootPath is null.
				msg.what=8;
				activity.handler.sendMessage(msg);
			}
			else{
				// Create the "supertooth" folder if it
				// does not exist, then display it.
				String fileName=activity.rootPath+activity.receiveDir;
				File f=new File(fileName);			
				// The folder is created only when absent, before it is listed.
				if(!f.exists()) {
					f.mkdir();
				}
				activity.listDirectory(activity.rootPath+activity.receiveDir);
			}
		}else if(action.equals("com.galsadex.dealmsg")){
                if(SupertoothActivity.transferMode==7){
                	// The down extra becomes the message code unchanged; a broadcast without it
                	// gives code 0.
                	int status=intent.getIntExtra("down", 0);
	       		    Message msg=new Message();
	  		        msg.what=status;
	  		        activity.handler.sendMessage(msg);
	             }
		}else if(action.equals("com.galsadex.blocked")){
		   if(SupertoothActivity.transferMode==7){
		   	if(activity.transferSession!=null){
				try{
				 activity.transferSession.disconnect();
				}catch(Exception e){e.printStackTrace();}
		   	}
		}}
	}
}
