/*
 * Startup task that starts HttpService, reads the first stored connection record and picks the
 * next screen. It opens SupertoothActivity when both NAME and PIC are present, and
 * SampleCirclesDefault otherwise. In both cases the splash activity finishes.
 */
package com.galsadex.supertooth;

import android.content.Intent;

import com.galsadex.service.HttpService;
import com.galsadex.util.DatabaseHelper;
import com.galsadex.viewpager.SampleCirclesDefault;

class SplashLoadTask implements Runnable {

	final SplashActivity activity;

	SplashLoadTask(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// 启动HttpService服务
		Intent serviceIntent = new Intent(activity, HttpService.class);
		activity.startService(serviceIntent);
		activity.dbHelper = new DatabaseHelper(activity);
		activity.cursor = activity.dbHelper.queryConnect();
		String name = null;
		String pic = null;
		// An empty table leaves name and pic null, which leads to the SampleCirclesDefault screen.
		if (activity.cursor.moveToFirst()) {
			name = activity.cursor.getString(activity.cursor.getColumnIndex("NAME"));
			pic = activity.cursor.getString(activity.cursor.getColumnIndex("PIC"));
		}
		// The cursor is closed before navigating, though it is still referenced from
		// activity.cursor.
		activity.cursor.close();
		if (name == null || pic == null) {
			Intent intent = new Intent(activity, SampleCirclesDefault.class);
			activity.startActivity(intent);
			activity.finish();
		} else{
			Intent intent = new Intent(activity, SupertoothActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
