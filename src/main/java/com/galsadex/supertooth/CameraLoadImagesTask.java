/*
 * Queries the media store for images whose path lies under the SD card's dcim folder and decodes a
 * shrunken bitmap for each file that exists. Each image becomes a map of bitmap, path, name and
 * formatted size, which is added to the activity's shared pictureList. After each addition the
 * whole list goes to listHandler, so the view can grow one image at a time. The query cursor lives
 * in activity.cursor and is closed and cleared both at normal end and on any exception.
 */
package com.galsadex.supertooth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.MediaStore;

import com.galsadex.util.FileUtils;

import java.io.File;
import java.util.HashMap;

class CameraLoadImagesTask implements Runnable{
	final CameraPictureActivity activity;
	CameraLoadImagesTask(CameraPictureActivity activity){
		this.activity=activity;
	}
	public void run(){
		HashMap map;
		Bitmap bitmap;
		String path;
		BitmapFactory.Options opts;
		String sdCardPath=activity.getSdCardPath();
		File f;	
		Message msg;
		try {
			if(sdCardPath!=null){
				// Column 3 is the file path and column 2 the display name. SQLite LIKE ignores
				// ASCII case, so a DCIM folder matches the lowercase pattern too.
				activity.cursor=activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_size", "_display_name", "_data", "title", "mime_type" }, "(_data like ?  )", new String[] { sdCardPath+"/dcim/%"},null);
				if (activity.cursor.moveToFirst()) { // 用于判断cursor是否有值，即是否扫描到结果
					do {		
						map = new HashMap();
						// The lowercased path is used for the checks below and is the one stored.
						// Inside do-while, continue still evaluates moveToNext, so skipped rows
						// just advance.
						path=activity.cursor.getString(3).toLowerCase();
						if(path.contains("/.")){
							continue;
						}	
						f=new File(path);
						if(f.exists()){
							opts= new BitmapFactory.Options();
							// The first decode only fills in the image's width and height, so no
							// pixels are loaded.
							opts.inJustDecodeBounds = true;
							bitmap = BitmapFactory.decodeFile(path, opts);
							opts.inJustDecodeBounds = false;
							// Sample size is the height divided by 100, truncated. A
							// 1080-pixel-tall image gives 10 and decodes about 108 pixels tall.
							// Heights under 100 give 0, which is raised to 1 below.
							int size=(int) (opts.outHeight/100f);
							if(size<0){
								continue;
							}
							if(size==0){
								size=1;
							}
							opts.inSampleSize = size;
							bitmap = BitmapFactory.decodeFile(path, opts);
							String name = activity.cursor.getString(2);
							
							map.put("srcname", bitmap);
							map.put("path", path);
							map.put("name", name);
							map.put("size", FileUtils.formatSize(f));
							// The list is shared with the activity, so each add locks on it. The
							// same list object, not a copy, is then sent in every message.
							synchronized(activity.pictureList){
								activity.pictureList.add(map);
							}
							msg=new Message();
							msg.obj=activity.pictureList;
							activity.listHandler.sendMessage(msg);
						}
					} while (activity.cursor.moveToNext());
				} 
				activity.cursor.close();
				activity.cursor=null;
			}
		}catch(Exception e){
			e.printStackTrace();
			// Closes a cursor left open by a failure partway through the loop.
			if(activity.cursor!=null){
				activity.cursor.close();
				activity.cursor=null;
			}
		}
	}
}
