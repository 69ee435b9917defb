package com.galsadex.supertooth;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.Thumbnails;

import com.galsadex.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 加载本地所有视频线程
 * @Class: VideoLoadRunnable
 */

class VideoLoadRunnable implements Runnable {
    
    final VideoActivity activity;

    VideoLoadRunnable(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    /**
     * Reuses an open videoCursor, otherwise queries all external videos. Column indexes follow the
     * projection: 2 is duration, 3 is display name, 4 is file path. The cursor is closed and
     * cleared at the end of every run.
     */
    @Override
    public void run() {
        try {
            // 视频稍微有些复杂，_id是关键所在，必须有它才能根据视频Id查出它们的缩略图
            if (activity.videoCursor == null) {
                activity.videoCursor = activity.getContentResolver().query(
                        Media.EXTERNAL_CONTENT_URI,
                        new String[]{Media._ID, Media.SIZE,
                                Media.DURATION, Media.DISPLAY_NAME,
                                Media.DATA, Media.ARTIST, Media.ALBUM,
                                Media.TITLE, Media.MIME_TYPE}, null, null,
                        null);
            }

            if (activity.videoCursor != null
                    && activity.videoCursor.moveToFirst()) {
                do {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    File file = new File(activity.videoCursor.getString(4));
                    // Rows whose file no longer exists on disk are skipped.
                    if (file.exists()) {
                        int mediaId = activity.videoCursor.getInt(activity.videoCursor
                                .getColumnIndexOrThrow(Media._ID));
                        ContentResolver contentResolver = activity
                                .getContentResolver();
                        final String[] projection = new String[] {
                                Thumbnails.DATA, Thumbnails.VIDEO_ID };
                        // The thumbnail is looked up by the video's _id.
                        final String clause = Thumbnails.VIDEO_ID + "=?";
                        String[] whereArgs = new String[] { mediaId + "" };
                        Cursor thumbCursor = contentResolver
                                .query(Thumbnails.EXTERNAL_CONTENT_URI,
                                        projection, clause, whereArgs, null);

                        // without a thumbnail row, or with its file missing, bm is null and the
                        // row shows the default icon
                        activity.thumbPath = null;
                        if (thumbCursor.moveToFirst()) {
                            activity.thumbPath =
                                    thumbCursor.getString(thumbCursor
                                            .getColumnIndexOrThrow(Thumbnails.DATA));
                        }
                        thumbCursor.close();
                        Bitmap bm = BitmapFactory.decodeFile(activity.thumbPath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        if (bm != null)
                            bm.compress(CompressFormat.JPEG, 50, baos);
                        // Formats the duration in milliseconds as minutes:seconds, in UTC so the
                        // time zone adds nothing: 125000 gives 02:05. An hour or more wraps, so
                        // 3725000 also gives 02:05. A null or empty duration gives 00:00.
                        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String duration =
                                sdf.format(activity.videoCursor.getLong(2));
                        map.put("srcname", bm);
                        map.put("path", activity.videoCursor.getString(4));
                        map.put("name", activity.videoCursor.getString(3));
                        // The formatted duration is stored under the "artist" key.
                        map.put("artist", duration);
                        map.put("size", FileUtils.formatSize(file));
                        // This lock is shared with VideoListHandler, which copies new entries on
                        // the UI thread.
                        synchronized (activity.videoList) {
                            activity.videoList.add(map);
                        }
                        Message msg = new Message();
                        // One empty message per video lets the list fill in while loading
                        // continues.
                        activity.uiHandler.sendMessage(msg);
                    }
                } while (activity.videoCursor.moveToNext());

                // Closed and cleared once the whole cursor has been read.
                activity.videoCursor.close();
                activity.videoCursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also when no video matched or a row failed, so the next run queries again.
            if (activity.videoCursor != null) {
                activity.videoCursor.close();
                activity.videoCursor = null;
            }
        }
    }
}
