/*
 * Discovery page whose package-private fields hold the state shared with its helpers:
 * DiscoverClickListener fills helper, ipAddress and socketThread. The item listener, receiver and
 * handler are each built with this activity to reach the same fields. onCreate binds the button
 * and list, copies the name and picture from the first database row, and then registers the
 * receiver for two actions. Whichever of finish or onDestroy runs first unregisters it. Back
 * returns to SupertoothActivity, by broadcast if an instance exists, and then finishes.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi discovery page. It reads the user's name and picture from the database and listens for
 * "com.galsadex.connect" and "unreg_rec_connection".
 */
public class WifiActivity extends Activity {
		
		//发现按钮（切换子界面）
		private Button searchButton;
		
		//搜索到的wifi设备列表组件
		ListView deviceListView;
		
		//发现用户按钮点击事件处理
		private View.OnClickListener buttonListener = new DiscoverClickListener(this);
		
		//UdpDiscoveryThread线程
		UdpDiscoveryThread socketThread = null;
		
		//本机IP地址
		String ipAddress = null;
		
		//存放搜索到的WiFi设备信息
		List devices = null;
		
		//设备列表组件的SimpleAdapter
		SimpleAdapter deviceAdapter = null;
		
		//保存图片的id到数组中
		int[] images = { R.drawable.image1, R.drawable.image2,
				R.drawable.image3, R.drawable.image4, R.drawable.image5,
				R.drawable.image6, R.drawable.image7, R.drawable.image8,
				R.drawable.image9 };
		
		//保存本机用户的图片
		String userPic = null;
		
		//给WifiAdmin辅助类赋值的引用
		WifiAdmin helper = null;
		
		//UDP发送端口
		int sendPort = 5550;
		
		int listenPort = 5560;
		
		//自身IP消息内容
		String ipMessage = "Supertooth_wifi_IP";
		
		/**
		 * Set once the receiver is registered. It lets finish and onDestroy unregister at most once,
		 * because a second unregisterReceiver call throws IllegalArgumentException.
		 */
		boolean receiverRegistered = false;

		String selectedHost;
		
		/**
		 * Converts WifiInfo's integer address, whose lowest byte is the first octet, to dotted
		 * form: 0x0100A8C0 gives 192.168.0.1. Masking with 0xff keeps each part in 0 to 255 even
		 * though >> copies the sign bit.
		 */
		final String formatIp(int ip) {
			StringBuilder ipBuilder = new StringBuilder();
			// 取出ip最小的8位
			ipBuilder.append(ip & 0xff).append(".");
			// 取出ip第二小的8位
			int temp = ip >> 8;
			ipBuilder.append(temp & 0xff).append(".");
			// 取出ip第三小的8位
			temp = temp >> 8;
			ipBuilder.append(temp & 0xff).append(".");
			// The highest byte becomes the last octet.
			temp = temp >> 8;
			ipBuilder.append(temp & 0xff);

			return ipBuilder.toString();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.wifi);
			
			searchButton = (Button) findViewById(R.id.button2);
			searchButton.setOnClickListener(buttonListener);
			
			deviceListView = (ListView) findViewById(R.id.listView1);
			devices = new ArrayList();
			deviceListView.setOnItemClickListener(itemListener);
			
			//从数据库获取用户数据得到名字和图片
			dbHelper = new DatabaseHelper(this);
			userCursor = dbHelper.queryConnect();
			
			// With no rows, userName and userPic stay null.
			if (userCursor.moveToFirst()) {
				userName = userCursor.getString(userCursor
						.getColumnIndex("NAME"));
				userPic = userCursor.getString(userCursor
						.getColumnIndex("PIC"));
			}
			
			// Both are closed once read, and the values are kept in fields.
			userCursor.close();
			dbHelper.close();
			
			IntentFilter inFilter = new IntentFilter();
			inFilter.addAction("com.galsadex.connect");
			inFilter.addAction("unreg_rec_connection");
			registerReceiver(receiver, inFilter);
			// Set only after registerReceiver returns, so an activity whose registration failed
			// has nothing to unregister.
			receiverRegistered = true;
		}
		
		/**
		 * Field initializers run at construction, so this listener already exists when onCreate
		 * attaches it.
		 */
		private AdapterView.OnItemClickListener itemListener = new WifiItemClickListener(this);
		
		BroadcastReceiver receiver = new WifiConnectReceiver(this);
		
		@Override
		public void finish() {		
			// Clearing the flag before unregistering keeps onDestroy from unregistering again
			// after finish.
			if (receiverRegistered) {
				receiverRegistered = false;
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

		Handler handler = new WifiActivityHandler(this);

	    private DatabaseHelper dbHelper;
	    String userName;
	    private Cursor userCursor;
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	
	    // Returning true below consumes the key, so super is skipped.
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
			  return true;
		  }
		return super.onKeyDown(keyCode, event);
    }

}
