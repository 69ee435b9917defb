package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Item Dialog Click Listener class.
 * 
 *
 */
class FolderItemDialogListener implements DialogInterface.OnClickListener {
	final FolderActivity activity;
	FolderItemDialogListener(FolderActivity activity) {
		this.activity=activity;
	}
	/**
	 * Initiates actions on item selection.
	 * which is the 0-based position of the selected item 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	  // For a directory only index 0 (delete) acts. For a file: 0 send, 1 open, 2 copy, 3 delete,
	  // 4 move, 5 rename.
	  if(activity.selectedFile.isDirectory()){
		// Delete a directory.
		if(which==0){
			activity.confirmDelete(activity.selectedFile);
		}
	  }
	  else{
		  if(which==2){
			  activity.showCopyDialog(activity.selectedFile);
		  }
		  else if(which==4){
			  activity.showMoveDialog(activity.selectedFile);
		  }
		  else if(which==5){
			  activity.showRenameDialog(activity.selectedFile);
		  }
		  else if(which==3){
			  activity.confirmDelete(activity.selectedFile);
		  }
		  else if(which==0){
			  // Send needs select mode 4. While sending is set, a repeat request posts message 7.
			  if(SupertoothActivity.selectMode==4){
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
		  else if(which==1){
			  activity.openFile(activity.selectedFile);
		  }
	  }
	}
}
