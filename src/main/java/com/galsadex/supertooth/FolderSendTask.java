/*
 * Worker-thread body for a send from the folder screen. It checks the shared transfer flag, then
 * either uploads the activity's selected file or posts busy code 7 to the activity's handler.
 */
package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ConnectionManager;

/**
 * Sends the selected file unless a transfer is already
 * running, in which case a busy message is posted.
 * 
 *
 */
class FolderSendTask implements Runnable {
	  final FolderActivity activity;
	  FolderSendTask(FolderActivity activity) {
		this.activity=activity;
	  }
	  /**
	   * Run the transfer of the selected file.
	   */
	  @Override
	  public void run() {
		// Only transfer if no transfer is running.
		// Display a "busy" notification otherwise.
		  ConnectionManager connectionManager=new ConnectionManager();	  
		  // If a transfer is already running, message 7 shows the sending toast instead of
		  // uploading.
		  if(connectionManager.isTransferring()){
				Message msg=new Message();
				msg.what=7;
				activity.handler.sendMessage(msg);
		  }else{
			  // uploadFile runs on this worker thread and returns before sending is cleared.
			  activity.uploadFile(activity.selectedFile);
		  }
		  // sending is cleared on both paths, so the next send request can start.
		  activity.sending=false;
	  }
  }
