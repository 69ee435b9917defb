/*
 * Fills the playlist from the media store on a worker thread. It queries external audio whose MIME
 * type is audio/mpeg or audio/x-ms-wma and keeps only rows whose file exists. For each kept row it
 * adds a map of path, name, artist, formatted size and a null srcname under the playlist lock. It
 * then posts an empty message to uiHandler, so the list view picks up each new track.
 */
package com.galsadex.supertooth;

import android.os.Message;
import android.provider.MediaStore;

import com.galsadex.util.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 初始化音频列表数据线程类
 */
class MusicLoadTask implements Runnable {
	final MusicActivity activity;

	MusicLoadTask(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
				// Queries only when no cursor is held. Every run closes and clears the cursor at
				// its end, so the next run queries again.
				if (activity.cursor == null) {
					String media_type = "audio/mpeg";
					String media_type2 = "audio/x-ms-wma";

					// The column order here fixes the indices read below: 3 is DISPLAY_NAME, 4 is
					// DATA (the file path) and 5 is ARTIST.
					activity.cursor = activity.getParent().getContentResolver()
							.query(
									MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Audio.Media._ID,
											MediaStore.Audio.Media.SIZE,
											MediaStore.Audio.Media.DURATION,
											MediaStore.Audio.Media.DISPLAY_NAME,
											MediaStore.Audio.Media.DATA,
											MediaStore.Audio.Media.ARTIST,
											MediaStore.Audio.Media.ALBUM,
											MediaStore.Audio.Media.TITLE,
											MediaStore.Audio.Media.YEAR,
											MediaStore.Audio.Media.MIME_TYPE,
											MediaStore.Audio.Media.ALBUM_ID },
									MediaStore.Audio.Media.MIME_TYPE + "=? or "
											+ MediaStore.Audio.Media.MIME_TYPE
											+ "=?",
									new String[] { media_type, media_type2 },
									null);

				}
				if (activity.cursor != null) {
					// On an empty result moveToFirst returns false, so the loop is skipped and the
					// finally block closes the cursor.
					if (activity.cursor.moveToFirst()) {
						do {
							File file = new File(activity.cursor.getString(4));

							// Rows whose DATA path no longer exists are skipped and not added.
							if (file.exists()) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("srcname", null);
								map.put("path", activity.cursor.getString(4));
								map.put("name", activity.cursor.getString(3));
								map.put("artist", activity.cursor.getString(5));
								map.put("size", FileUtils.formatSize(file));

								synchronized (activity.playlist) {
									activity.playlist.add(map);
								}

								// One message is posted per track, so the handler may run many
								// times during loading. Each run copies whatever is new at that
								// moment.
								Message message = new Message();
								activity.uiHandler.sendMessage(message);
							}
						} while (activity.cursor.moveToNext());
						activity.cursor.close();
						activity.cursor = null;
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also when no track matched or a row failed.
			if (activity.cursor != null) {
				activity.cursor.close();
				activity.cursor = null;
			}
		}
	}
}
