package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ShakeListener;

import java.io.File;
import java.util.HashMap;

/**
 * Sends the selected song on shake.
 *
 */
class MusicSendCallback implements ShakeListener {
    final MusicActivity activity;
    MusicSendCallback(MusicActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onShake() {
		// Send the selected song, or report that a send is already running
        if((SupertoothActivity.selectMode==3)&&(AudioActivity.pagerIndex==1)){
        	// Sends only in select mode 3 with pagerIndex 1 and a non-empty list. selectedPosition
        	// must index into playlist.
        	if(activity.playlist.size()>0){
        		// isBusy lets one send run at a time. A repeat shake posts message 7 instead.
        		if(!activity.isBusy){
					activity.isBusy=true;
	
					@SuppressWarnings("rawtypes")
					HashMap map=(HashMap)activity.playlist.get(activity.selectedPosition);
                   activity.selectedFile=new File(map.get("path").toString());
					new Thread(activity.sendRunnable).start();
				}else{
					Message msg=new Message();
					msg.what=7;
					activity.transferHandler.sendMessage(msg);
				}
        	}
        }
	}
}
