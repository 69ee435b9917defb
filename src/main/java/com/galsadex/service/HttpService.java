/*
 * A started service with no behaviour of its own; onBind returns null, so it cannot be bound.
 */
package com.galsadex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once by the splash (SplashLoadTask). Nothing binds to it or sends it work.
 */
public class HttpService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
