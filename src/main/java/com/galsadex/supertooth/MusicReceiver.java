/*
 * Routes broadcasts to the music screen by action. Track completion advances position with
 * wrap-around and replays through playRunnable. Progress posts code 0 to playHandler, and duration
 * sets the bar maximum. Transfer messages are forwarded or end the transfer only when
 * SupertoothActivity.transferMode is 5.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * 音乐播放控制广播接收实现类
 */
class MusicReceiver extends BroadcastReceiver {
	final MusicActivity activity;

	MusicReceiver(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(MusicActivity.completeAction)) {
			if (activity.playlist.size() > 0) {
				if (activity.position >= activity.playlist.size() - 1) {
					activity.position = 0;
				} else {
					activity.position = activity.position + 1;
				}
				new Thread(activity.playRunnable).start();
			}
		} else if (action.equals(MusicActivity.processAction)) {
			// Progress broadcasts are ignored unless playState is 1, so a paused or stopped bar
			// does not move.
			if (activity.playState == 1) {
				activity.playProgress = intent.getIntExtra("musicPro", 0);
				Message msg = new Message();
				msg.what = 0;
				activity.playHandler.sendMessage(msg);
			}
		} else if (action.equals(MusicActivity.maxDurationAction)) {
			int max = intent.getIntExtra("musicDuration", 0);
			activity.progressBar.setMax(max);
		} else if (action.equals("com.galsadex.dealmsg")) {
			if (SupertoothActivity.transferMode == 5) {
				int down = intent.getIntExtra("down", 0);

				Message msg = new Message();
				// The "down" extra becomes the message code as it is, or 0 when the extra is
				// missing.
				msg.what = down;
				activity.transferHandler.sendMessage(msg);
			}
		} else if (action.equals("com.galsadex.blocked")) {
			if (SupertoothActivity.transferMode == 5) {
				if (activity.transfer != null) {
					try {
						activity.transfer.disconnect();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else if (action.equals("unreg_rec_med")) {
			activity.unregisterReceiver(activity.receiver);
		}
	}
}
