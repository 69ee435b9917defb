package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Dialog Listener
 * 
 *
 */
class CameraPictureDialogListener implements DialogInterface.OnClickListener {
	final CameraPictureActivity activity;
	CameraPictureDialogListener(CameraPictureActivity activity) {
		this.activity=activity;
	}
	/**
	 * Initiates actions on dialog item selection.
	 * 0 = Send
	 * 1 = View
	 * 2 = Delete
	 * 
	 * @param which the zero-based index of the dialog selection
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		  // Initiate view
		  if(which==1){
			  activity.openFile(activity.selectedFile);
			  
		  }
		  // Initiate delete
		  if(which==2){
			  activity.confirmDelete(activity.selectedFile);
		  }
		  // Initiate send
		  else if((which==0)&&(SupertoothActivity.selectMode==2)&&(PictureActivity.pagerIndex==1)){
			  // Send acts only in select mode 2 on pager page 1. While busy is set, a repeat
			  // request posts message 7.
			  if(!activity.busy){
					activity.busy=true;
					// selectedFile is not reassigned here; the send uses whatever value it already
					// holds.
					new Thread(activity.sendTask).start();
				}else{
					Message msg=new Message();
					msg.what=7;
					activity.messageHandler.sendMessage(msg);
				}
		  }
	  }
}
