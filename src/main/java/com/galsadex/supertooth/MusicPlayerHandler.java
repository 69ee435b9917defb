package com.galsadex.supertooth;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Map;

/**
 * 更新播放控制UI
 */

class MusicPlayerHandler extends Handler {
	final MusicActivity activity;

	MusicPlayerHandler(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 0 moves the bar to playProgress, which MusicReceiver sets. Code 1 shows the
		// controls, resets progress, shows the track name and broadcasts currentAction with
		// currentPath.
		switch (msg.what) {
			case 0:
				activity.progressBar.setProgress(activity.playProgress);
				break;
			case 1:
				if (activity.root.getVisibility() == View.GONE) {
					activity.root.setVisibility(View.VISIBLE);
				}
				
				activity.pauseButton.setVisibility(View.VISIBLE);
				activity.startButton.setVisibility(View.INVISIBLE);
				activity.progressBar.setProgress(0);
				// position must be a valid playlist index here.
				activity.nameView.setText(((Map) activity.playlist.get(activity.position)).get("name").toString());
				Intent intent = new Intent();
				intent.setAction("MUSIC_CONTROL");
				intent.putExtra("control", activity.currentAction);
				intent.putExtra("path", activity.currentPath);
				activity.sendBroadcast(intent);
				break;
		}
	}
}
