/*
 * Deletes the file chosen in the camera picture list when the dialog button is pressed, and
 * reports the result in a toast through the parent activity. A directory goes through the
 * activity's recursive delete and does not change the list. A deleted plain file is removed from
 * activity.items at selectedPosition, and then the adapter is refreshed. Two broadcasts then carry
 * the new count and the removed path.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

class CameraDeleteDialogListener implements DialogInterface.OnClickListener{
	final CameraPictureActivity activity;
	private final File file;
	CameraDeleteDialogListener(CameraPictureActivity activity,File file){
		this.activity=activity;
		this.file=file;
	}
	public void onClick(DialogInterface dialog, int which){
		if(file.isDirectory()){
			if(activity.deleteRecursive(file)){
				Toast.makeText(activity.getParent(), R.string.delete_compelet, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity.getParent(), R.string.erro, Toast.LENGTH_SHORT).show();
			}
		}else{
			if(activity.deleteFile(file)){
				// selectedPosition must still point at this file's entry. The entry is removed
				// only after the delete succeeds.
				activity.items.remove(activity.selectedPosition);
				// Sets PictureActivity's static lastTab to 1 before the refresh.
				PictureActivity.lastTab=1;
				if(activity.adapter!=null){
					activity.adapter.refresh();
					Intent intent = new Intent();
					intent.setAction("update_camera_num");
					// The count is read after refresh(), so it is the adapter's size once
					// refreshed.
					intent.putExtra("camera_num", activity.adapter.getCount());
					activity.sendBroadcast(intent);
				}
				Intent intent = new Intent();
				intent.putExtra("path",file.getPath());
				// This broadcast runs even when there is no adapter, and it carries the removed
				// file's path.
				intent.setAction("com.galsadex.synallpic");
				activity.sendBroadcast(intent);
				Toast.makeText(activity.getParent(), R.string.delete_compelet, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity.getParent(), R.string.erro, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
