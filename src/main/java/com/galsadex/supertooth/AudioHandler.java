/*
 * Copies the activity's music or video count into its text view on the handler's thread.
 * AudioUpdateReceiver stores the count in the activity field first, then sends message 0 for music
 * or 1 for video.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

class AudioHandler extends Handler {
	final AudioActivity activity;
	AudioHandler(AudioActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.musicCountText.setText(Integer.toString(activity.musicCount));
			break;
		case 1:
			activity.videoCountText.setText(Integer.toString(activity.videoCount));
			break;
		// Any other message code is ignored.
		default:
			break;
		}
	}
}
