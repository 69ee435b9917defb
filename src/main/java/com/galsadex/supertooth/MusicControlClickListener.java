/*
 * Dispatches the four playback buttons using MusicActivity's shared fields. Previous and next move
 * position with wrap-around, then start playRunnable on a new thread. Start and pause swap the
 * visibility of the two buttons, set playState and broadcast MUSIC_CONTROL. Every branch does
 * nothing when the playlist is empty.
 */
package com.galsadex.supertooth;

import android.content.Intent;
import android.view.View;

/**
 * 音频播放控制键事件实现
 */
class MusicControlClickListener implements View.OnClickListener {
	final MusicActivity activity;

	MusicControlClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
			if (v == activity.beforeButton) {

				if (activity.playlist.size() > 0) {
					// Wraps around: in a 5-track list, previous from position 0 goes to 4.
					if (activity.position <= 0) {
						activity.position = activity.playlist.size() - 1;
					} else {
						activity.position = activity.position - 1;
					}
					// The track change itself runs in playRunnable on a new thread.
					new Thread(activity.playRunnable).start();
				}
			} else if (v == activity.startButton) {
				if (activity.playlist.size() > 0) {
					activity.pauseButton.setVisibility(View.VISIBLE);
					activity.startButton.setVisibility(View.INVISIBLE);
					// 0：停止，1：播放，2：暂停
					if (activity.playState == 0) {
						// Only a stopped player (state 0) starts a track anew through playSong.
						// Any other state gets a "continue" broadcast instead.
						activity.playSong(activity.position, "play");
					} else {
						Intent intent = new Intent();
						intent.setAction("MUSIC_CONTROL");
						intent.putExtra("control", "continue");
						activity.sendBroadcast(intent);
					}
					// Set after the branch, so both paths leave the state at 1.
					activity.playState = 1;
				}
			} else if (v == activity.pauseButton) {
				if (activity.playlist.size() > 0) {
					activity.pauseButton.setVisibility(View.INVISIBLE);
					activity.startButton.setVisibility(View.VISIBLE);
					activity.playState = 2;
					Intent intent = new Intent();
					intent.setAction("MUSIC_CONTROL");
					intent.putExtra("control", "pause");
					activity.sendBroadcast(intent);
				}
			} else if (v == activity.nextButton) {
				if (activity.playlist.size() > 0) {
					// Wraps around: at the last index, such as 4 of 5 tracks, next goes to 0.
					if (activity.position >= activity.playlist.size() - 1) {
						activity.position = 0;
					} else {
						activity.position = activity.position + 1;
					}
					new Thread(activity.playRunnable).start();
				}
			}
	}
}
