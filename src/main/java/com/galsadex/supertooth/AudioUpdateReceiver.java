/*
 * Takes count-update broadcasts and passes them to the UI in two steps. It first writes the new
 * count into the activity field, then sends message 0 for music or 1 for video to the activity's
 * handler, which shows it.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class AudioUpdateReceiver extends BroadcastReceiver {
	final AudioActivity activity;
	AudioUpdateReceiver(AudioActivity activity){
		this.activity=activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(action.equals("update_music_num")){
			// A missing extra reads as 0. The field is written before the message is sent, so the
			// handler reads the new value.
			activity.musicCount=intent.getIntExtra("music_num", 0);
			Message mes=new Message();
			mes.what=0;
			activity.handler.sendMessage(mes);
		}else if(action.equals("update_video_num")){
			activity.videoCount=intent.getIntExtra("video_num", 0);
			Message mes=new Message();
			mes.what=1;
			activity.handler.sendMessage(mes);
		}
	}

}
