/*
 * Applies one control command to the service's shared player, then restarts the once-a-second
 * progress runnable. The restart happens for any control value, including unknown ones, but not
 * after a failed play.
 */
package com.galsadex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MUSIC_CONTROL: "play" (with "path") starts the file and sends MAX_DURATION, "pause" and
 * "continue" pause and resume; each restarts the position updates.
 */
class MusicControlReceiver extends BroadcastReceiver {
	final MusicService service;

	MusicControlReceiver(MusicService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String control = intent.getStringExtra("control");
		if ("play".equals(control)) {
			try {
				// reset returns the player to idle, so a new data source can be set even while a
				// song is playing.
				service.player.reset();
				service.player.setDataSource(intent.getStringExtra("path"));
				service.player.prepare();
				service.player.start();
				Intent max = new Intent();
				max.setAction("MAX_DURATION");
				// getDuration is read after prepare, when the length is known.
				max.putExtra("musicDuration", service.player.getDuration());
				service.sendBroadcast(max);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed play returns early, so no progress posts are restarted.
				return;
			}
		} else if ("pause".equals(control)) {
			service.player.pause();
		} else if ("continue".equals(control)) {
			service.player.start();
		}
		// Removing first keeps a single chain of progress posts. After a pause the runnable runs
		// once, sees the player not playing, and stops.
		service.handler.removeCallbacks(service.processRunnable);
		service.handler.post(service.processRunnable);
	}
}
