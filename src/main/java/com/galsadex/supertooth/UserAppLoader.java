/*
 * Loads installed user apps into UserAppActivity.appList as it runs. It walks packages from the
 * last index to the first, keeps those with neither the system nor the updated system flag whose
 * icon is a bitmap, and stores each as a map of icon, package name, APK path, label and formatted
 * size. After each add it posts an empty message to uiHandler. Loading stops early once the
 * transfer type reads "0".
 */
package com.galsadex.supertooth;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.galsadex.util.ConnectionManager;
import com.galsadex.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * package load class
 *
 */
class UserAppLoader implements Runnable {
	final UserAppActivity parent;
	
	UserAppLoader(UserAppActivity parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		PackageManager pm = parent.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		int appLength = apps.size();
		int i;
		
		ConnectionManager connectionHelper = new ConnectionManager();
		// Packages are visited in reverse index order, so the list shows them opposite to
		// getInstalledPackages.
		for (i = appLength - 1; i >= 0; i--) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// stop once the transfer type is "0"
			if (connectionHelper.getTransferType().equals("0"))
				break;
			
			PackageInfo tmpInfo = apps.get(i);
			// An app counts as "User" only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is
			// set. An updated preinstalled app is therefore left out.
			String strtype = (tmpInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
					|| (tmpInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0 ? "System"
					: "User";
			if (strtype == "User") {
				Drawable tempDrawable = apps.get(i).applicationInfo
						.loadIcon(pm);
				Bitmap bitmap = null;
				try {
					// A non-bitmap icon throws here. The error is logged and bitmap stays null, so
					// the app is skipped.
					bitmap = ((BitmapDrawable) tempDrawable).getBitmap();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					Bitmap comBitmap = Bitmap.createScaledBitmap(bitmap,
							bitmap.getWidth() / 2, bitmap.getHeight() / 2,
							false);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					comBitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
					String name = tmpInfo.applicationInfo.loadLabel(pm)
							.toString();
					String packagepath = tmpInfo.applicationInfo.publicSourceDir;
					File file = new File(packagepath);
					// save the result into map
					map.put("srcname", bitmap);
					map.put("packageName", tmpInfo.applicationInfo.packageName);
					map.put("path", packagepath);
					map.put("name", name);
					map.put("size",
							FileUtils.formatSize(file));

					// appList is locked while adding because UserAppListHandler copies from it
					// under the same lock.
					synchronized (parent.appList) {
						parent.appList.add(map);
					}
					// An empty message per added app. The handler works from list sizes, not from
					// the message.
					Message msg = new Message();
					parent.uiHandler.sendMessage(msg);
				}
			}
		}
	}
}
