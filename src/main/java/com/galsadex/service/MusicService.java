package com.galsadex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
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
	MediaPlayer player;
	Handler handler = new Handler();

	/**
	 * Sends the position once a second while the player plays.
	 */
	Runnable processRunnable = new Runnable() {
		public void run() {
			if (player.isPlaying()) {
				Intent intent = new Intent();
				intent.setAction("MUSIC_PROCESS");
				intent.putExtra("musicPro", player.getCurrentPosition());
				sendBroadcast(intent);
				handler.postDelayed(this, 1000);
			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String control = intent.getStringExtra("control");
			if ("play".equals(control)) {
				try {
					player.reset();
					player.setDataSource(intent.getStringExtra("path"));
					player.prepare();
					player.start();
					Intent max = new Intent();
					max.setAction("MAX_DURATION");
					max.putExtra("musicDuration", player.getDuration());
					sendBroadcast(max);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else if ("pause".equals(control)) {
				player.pause();
			} else if ("continue".equals(control)) {
				player.start();
			}
			handler.removeCallbacks(processRunnable);
			handler.post(processRunnable);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Intent intent = new Intent();
				intent.setAction("MUSIC_COMPLETE");
				sendBroadcast(intent);
			}
		});
		registerReceiver(receiver, new IntentFilter("MUSIC_CONTROL"));
	}

	@Override
	public void onDestroy() {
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
