/*
 * Runs the camera screen's status codes one by one. Code 8 comes from CameraSyncReceiver with a
 * picture path in obj and edits the item list. Any code outside 0 to 8 matches no case and has no
 * effect.
 */
package com.galsadex.supertooth;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Turns message codes into toasts. Codes 0 to 7 match the codes sendFile posts and those forwarded
 * from "com.galsadex.dealmsg".
 */
class CameraTransferHandler extends Handler
{
	final CameraPictureActivity cameraActivity;
	CameraTransferHandler(CameraPictureActivity cameraActivity){
		this.cameraActivity=cameraActivity;
	}
	@Override
	public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
				// The duration argument 0 is Toast.LENGTH_SHORT, as in every case below.
				Toast.makeText(cameraActivity,
						R.string.begin_to_transfer_files, 0).show();
				break;
				case 1:
					Toast.makeText(cameraActivity,
							R.string.file_transfer_complete, 0).show();
					break;
				case 2:
					Toast.makeText(cameraActivity,
							R.string.file_transfer_fail, 0).show();
					break;
				case 3:
					Toast.makeText(cameraActivity,
							R.string.send_file, 0).show();
					break;
				case 4:
					Toast.makeText(cameraActivity,
							R.string.connect_others, 0).show();
					break;
				case 5:
					Toast.makeText(cameraActivity,
							R.string.file_received, 0).show();
					break;
				case 6:
					Toast.makeText(cameraActivity,
							R.string.content_not_null, 0).show();
					break;	
				case 7:
					Toast.makeText(cameraActivity,
							R.string.sending, 0).show();
					break;
				case 8:
					// Drop the picture whose path was synced away and report the new count.
					String path=(String)msg.obj;
					int i=0;
					// This is a linear search on the "path" key. Only the first matching map is
					// removed, and the break stops the loop there. If no item matches, the list is
					// left unchanged and no broadcast is sent.
					while(i<cameraActivity.items.size()){
						 HashMap map=(HashMap)cameraActivity.items.get(i);
						 if(((String)map.get("path")).equals(path)){
							    cameraActivity.items.remove(i);
							    // The refresh and the "update_camera_num" broadcast happen only
							    // when an adapter exists. The count sent is whatever the adapter
							    // reports after the refresh.
							    if(cameraActivity.adapter!=null){
							        cameraActivity.adapter.refresh();
									Intent intent=new Intent();
									intent.setAction("update_camera_num");
									intent.putExtra("camera_num",cameraActivity.adapter.getCount());
									cameraActivity.sendBroadcast(intent);
							    }
							    break;
						 }
						 i++;
					}
					break;
			}
		}
}
