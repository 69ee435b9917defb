package com.galsadex.supertooth;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity
 {
	private final int splashDelay = 2000;
	
	Cursor cursor;
	com.galsadex.util.DatabaseHelper dbHelper;	
	private final Handler splashHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// SplashLoadTask runs on the main thread after splashDelay, i.e. 2000 ms, unless the
		// splash is destroyed first.
		splashHandler.postDelayed(new SplashLoadTask(this), splashDelay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashHandler.removeCallbacksAndMessages(null);
		// dbHelper is set only if something assigns it, so closeAll runs only then.
		if(dbHelper != null)
		{
			dbHelper.closeAll();
		}
	}
	
}
