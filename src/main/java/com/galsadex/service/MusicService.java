/*
 * Owns the single MediaPlayer and the main-thread handler. The control receiver, progress runnable
 * and completion listener all reach them through package fields. All of these are usable only
 * between onCreate and onDestroy.
 */
package com.galsadex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

/**
 * Plays MusicActivity's songs on the device's MediaPlayer. It answers the MUSIC_CONTROL broadcast
 * (control "play" with "path", "pause", "continue"), and sends MAX_DURATION (musicDuration),
 * MUSIC_PROCESS (musicPro) while playing and MUSIC_COMPLETE when a song ends.
 */
public class MusicService extends Service {
	/**
	 * Created in onCreate, so it is null until then.
	 */
	MediaPlayer player;
	/**
	 * Created with the service, so its posts run on the thread that created the service.
	 */
	Handler handler = new Handler();

	Runnable processRunnable = new MusicProcessRunnable(this);

	BroadcastReceiver receiver = new MusicControlReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MusicCompletionListener(this));
		registerReceiver(receiver, new IntentFilter("MUSIC_CONTROL"));
	}

	@Override
	public void onDestroy() {
		// Teardown order matters: the receiver is unregistered and pending progress posts are
		// removed before release, so neither touches a released player.
		unregisterReceiver(receiver);
		handler.removeCallbacks(processRunnable);
		player.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
