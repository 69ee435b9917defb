/*
 * Background loader that scans the external image store and makes a small bitmap for each existing
 * picture outside hidden directories. For each one it adds an entry map to the shared thumbnails
 * list, then posts a message to thumbnailHandler. The query cursor is kept in activity.cursor, and
 * it is closed and cleared at the end or on an exception.
 */
package com.galsadex.supertooth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.MediaStore.Images.Media;

import com.galsadex.util.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 加载所有图片的线程
 * @Class: PictureLoadRunnable
 */

class PictureLoadRunnable implements Runnable {
    
    final AllPictureActivity activity;

    PictureLoadRunnable(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    @Override
    public void run() {
        BitmapFactory.Options factoryOptions = null;
        Bitmap bitmap = null;

        // 获取sd卡路径
        String sdPath = activity.getSdCardPath();
        try {
            // Without an SD card path, no query runs and no entries are added.
            if (sdPath != null) {
                activity.cursor = activity.getContentResolver().query(
                        Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "_size", "_display_name",
                                Media.DATA, Media.TITLE, Media.MIME_TYPE},
                        null, null, null);
                if (activity.cursor.moveToFirst()) {
                    do {
                        final HashMap<String, Object> map = new HashMap<String, Object>();
                        // Column 3 is Media.DATA in the projection. The lowercased path is used
                        // for the check, decoding and the stored "path". Any path segment starting
                        // with a dot is skipped, for example /sdcard/.thumbs/a.jpg.
                        String imagePath =
                                activity.cursor.getString(3).toLowerCase();
                        // 过隐藏文件目录下的图片
                        if (!imagePath.contains("/.")) {
                            File image = new File(imagePath);
                            if (image.exists()) {
                                factoryOptions = new BitmapFactory.Options();
                                // The first pass reads only the image size, without allocating
                                // pixels.
                                factoryOptions.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(imagePath,
                                        factoryOptions);
                                factoryOptions.inJustDecodeBounds = false;
                                // The sample size is the height divided by 100, with a minimum of
                                // 1. A height of 450 gives 4, and a height of 80 gives 0, which
                                // becomes 1 (the full image). BitmapFactory rounds inSampleSize
                                // down to a power of two, so a height of 600 gives 6 and decodes
                                // at 1/4.
                                int ratio =
                                        (int) (factoryOptions.outHeight / 100f);
                                if (ratio >= 0) {
                                    if (ratio == 0)
                                        ratio = 1;
                                    factoryOptions.inSampleSize = ratio;
                                    bitmap =
                                            BitmapFactory.decodeFile(imagePath,
                                                    factoryOptions);
                                    String name =
                                            activity.cursor.getString(2);
                                    // The entry keys are "srcname" (the bitmap), "path", "name"
                                    // and "size". The status handler and the shake listener read
                                    // "path".
                                    map.put("srcname", bitmap);
                                    map.put("path", imagePath);
                                    map.put("name", name);
                                    map.put("size", FileUtils.formatSize(image));
                                    synchronized (activity.thumbnails) {
                                        activity.thumbnails.add(map);
                                    }
                                    Message msg = new Message();
                                    msg.obj = activity.thumbnails;
                                    activity.thumbnailHandler.sendMessage(msg);
                                }
                            }
                        }
                    } while (activity.cursor.moveToNext());
                }
                activity.cursor.close();
                activity.cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Closing here as well means a failing row never leaves the cursor open.
            if (activity.cursor != null) {
                activity.cursor.close();
                activity.cursor = null;
            }
        }
    }
}
