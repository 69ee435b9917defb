/*
 * Three-page pager screen with a circle indicator that closes on the "ACTION_CLOSE_ACTIVITY"
 * broadcast through CloseReceiver, registered in onCreate and unregistered in onDestroy. Back
 * broadcasts "update_view_sp" when a SupertoothActivity instance exists, or otherwise starts one,
 * and then finishes.
 */
package com.galsadex.viewpager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;

public class SampleCirclesDefault extends PagerActivity {
	private BroadcastReceiver closeReceiver = new CloseReceiver(this);
	/**
	 * Its length fixes the page count SamplePagerAdapter reports.
	 */
	static final String[] titles = new String[] {
		"Recent",
		"Artists",
		"Albums" 
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and throws if
		// they are requested later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_circles);

		adapter = new SamplePagerAdapter(this, getSupportFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// The cast requires the layout's indicator view to be a CirclePageIndicator.
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("ACTION_CLOSE_ACTIVITY");
		registerReceiver(closeReceiver, closeFilter);
	}
	
	@Override
	protected void onDestroy(){
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			  if(SupertoothActivity.instance != null){
				  Intent upView_ = new Intent();
				  upView_.setAction("update_view_sp");
				  sendBroadcast(upView_);
				  finish();
			  }else{
				  this.startActivity(new Intent(this, SupertoothActivity.class));
				  finish();
			  }
			  // Returning true consumes the key, so super's Back handling does not run.
			  return true;
		  }
		return super.onKeyDown(keyCode, event);
	}
}
