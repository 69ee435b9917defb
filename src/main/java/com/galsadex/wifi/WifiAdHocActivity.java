/*
 * Ad-hoc discovery page built like WifiActivity. onCreate wires the Search and Ad-hoc buttons to
 * one AdHocClickListener, copies the name and picture from the first database row, and registers
 * AdHocConnectReceiver for "com.galsadex.connect" and "unreg_rec_connection". The listener,
 * receiver, handler and connectTask are all created with this activity and reach its
 * package-private fields. The receiver is unregistered at most once, by whichever of finish or
 * onDestroy runs first. Back returns to SupertoothActivity before finishing.
 */
package com.galsadex.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;
import com.galsadex.util.DatabaseHelper;

import java.util.List;

public class WifiAdHocActivity extends Activity {
		
		Button searchButton;
		
		Button adHocButton;
		
		//设备列表组件
		ListView deviceListView;
		
		//按钮点击事件处理
		View.OnClickListener buttonListener = new AdHocClickListener(this);
		
		List discoveredList = null;
		
		//设备列表组件的SimpleAdapter
		SimpleAdapter deviceAdapter = null;

		String userName;
		
		String peerName;
		
		String peerPic;
		
		boolean enabled = false;
		
		//保存图片的id到数组中
		int[] images = { R.drawable.image1, R.drawable.image2,
				R.drawable.image3, R.drawable.image4, R.drawable.image5,
				R.drawable.image6, R.drawable.image7, R.drawable.image8,
				R.drawable.image9 };
		
		String userPic;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.wifiap);
			
			searchButton = (Button) findViewById(R.id.button2);
			// Both buttons share one listener instance; onClick receives the clicked view, which
			// is the only thing that differs between the two calls.
			searchButton.setOnClickListener(buttonListener);
			
			adHocButton = (Button) findViewById(R.id.ad_hoc);
			adHocButton.setOnClickListener(buttonListener);
			
			deviceListView = (ListView) findViewById(R.id.listView1);
			
			dbHelper = new DatabaseHelper(this);
			userCursor = dbHelper.queryConnect();
			
			// With no rows, userName and userPic stay null.
			if (userCursor.moveToFirst()) {
				userName = userCursor.getString(userCursor
						.getColumnIndex("NAME"));
				userPic = userCursor.getString(userCursor
						.getColumnIndex("PIC"));
			}

			// Closed once read, while the values live on in the fields.
			userCursor.close();
			dbHelper.close();
			
			IntentFilter inFilter = new IntentFilter();
			inFilter.addAction("com.galsadex.connect");
			inFilter.addAction("unreg_rec_connection");
			registerReceiver(receiver, inFilter);
			receiverRegistered = true;
		}
		
		List deviceItems;
		
		String selectedDevice = null;
		
		AdapterView.OnItemClickListener itemListener = new AdHocItemClickListener(this);
		
		/**
		 * Set after registration in onCreate and cleared in finish or onDestroy, so the receiver is
		 * unregistered at most once.
		 */
		boolean receiverRegistered = false;

		Runnable connectTask = new AdHocConnectTask(this);
		
		/**
		 * Created at construction, so it exists when onCreate registers it.
		 */
		BroadcastReceiver receiver = new AdHocConnectReceiver(this);
		
		Handler handler = new AdHocHandler(this);

	    DatabaseHelper dbHelper;
	    Cursor userCursor;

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
			  // Consumes Back, so super is not called.
			  return true;
		  }
		return super.onKeyDown(keyCode, event);
    }
	    
		@Override
		public void finish() {		
			if (receiverRegistered) {
				receiverRegistered = false;
				// Clearing the flag first keeps onDestroy from unregistering again after finish.
				unregisterReceiver(receiver);
			}
			super.finish();
		}

		@Override
		protected void onDestroy() {
			// Covers destruction that did not pass through this finish.
			if (receiverRegistered) {
				receiverRegistered = false;
				unregisterReceiver(receiver);
			}
			super.onDestroy();
		}

}
