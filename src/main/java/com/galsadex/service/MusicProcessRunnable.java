/*
 * Re-posts itself on the service's handler, forming a chain of posts that ends the first time the
 * player is found not playing.
 */
package com.galsadex.service;

import android.content.Intent;

/**
 * Sends the position once a second while the player plays.
 */
class MusicProcessRunnable implements Runnable {
	final MusicService service;

	MusicProcessRunnable(MusicService service) {
		this.service = service;
	}

	public void run() {
		if (service.player.isPlaying()) {
			Intent intent = new Intent();
			intent.setAction("MUSIC_PROCESS");
			intent.putExtra("musicPro", service.player.getCurrentPosition());
			service.sendBroadcast(intent);
			// The delay sets the update rate, one position broadcast per 1000 ms.
			service.handler.postDelayed(this, 1000);
		}
	}
}
