/*
 * Turns the MediaPlayer's completion callback into a broadcast with no extras, sent through the
 * service's context.
 */
package com.galsadex.service;

import android.content.Intent;
import android.media.MediaPlayer;

/**
 * Sends MUSIC_COMPLETE when a song ends, so MusicActivity plays the next one.
 */
class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicService service;

	MusicCompletionListener(MusicService service) {
		this.service = service;
	}

	public void onCompletion(MediaPlayer mp) {
		Intent intent = new Intent();
		intent.setAction("MUSIC_COMPLETE");
		service.sendBroadcast(intent);
	}
}
