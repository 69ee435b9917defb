package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.os.Message;

/**
 * A Click Listener class representing users selection from context menu
 * 
 *
 */
class MusicDialogListener implements DialogInterface.OnClickListener {
	final MusicActivity activity;
	private final int position;
	MusicDialogListener(MusicActivity activity, int position) {
		this.activity=activity;
		this.position=position;
	}

	/*
	 * 0 = Send 
	 * 1 = Play 
	 * 2 = Delete.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
	        // The menu's own position is copied in before playRunnable starts on a new thread.
	        activity.position=position;
			new Thread(activity.playRunnable).start();
		} else if (which == 2) {
			activity.confirmDelete(activity.selectedFile);
		} else if ((which == 0) && 
		   (SupertoothActivity.selectMode==3) &&
		   (AudioActivity.pagerIndex==1)){
			 // Send needs select mode 3 and pagerIndex 1. While isBusy is set, a repeat request
			 // posts message 7.
			 if(!activity.isBusy){
					activity.isBusy=true;
					new Thread(activity.sendRunnable).start();
				}else{
					Message msg=new Message();
					msg.what=7;
					activity.transferHandler.sendMessage(msg);
				}
		}
	}
}
