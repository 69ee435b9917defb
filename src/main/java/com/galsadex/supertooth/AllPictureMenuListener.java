/*
 * Handles the picture context menu of AllPictureActivity. Each choice acts on the activity's
 * selectedFile, and a send is started on a new thread guarded by the activity's busy flag.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.os.Message;

class AllPictureMenuListener implements DialogInterface.OnClickListener{
	final AllPictureActivity activity;
	AllPictureMenuListener(AllPictureActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the tapped dialog item: 1 opens the selected file, 2 asks to
		// delete it, 0 starts a send.
		if(which==1){
			activity.openFile(activity.selectedFile);
		}else if(which==2){
			activity.confirmDelete(activity.selectedFile);
		}else if(which==0){
			// Item 0 does anything only when selectMode is 2 and the pager is on page 2.
			if(SupertoothActivity.selectMode==2){
				if(PictureActivity.pagerIndex==2){
					// busy lets only one send thread start at a time. A tap while one runs posts
					// message 7 to statusHandler instead.
					if(activity.busy==false){
						// busy is set here on the UI thread before the thread starts, so a second
						// tap cannot slip in between.
						activity.busy=true;
						new Thread(activity.sendRunnable).start();
					}else{
						Message mes=new Message();
						mes.what=7;
						// Posted, not shown directly; statusHandler shows the result on its own
						// thread.
						activity.statusHandler.sendMessage(mes);
					}
				}			
			}
		}
	}

}
