/*
 * Start screen with two buttons that share one StartButtonClickListener bound to this activity.
 * Back is intercepted: it broadcasts ACTION_STOP_DISCOVERING, then broadcasts update_view_sp when
 * SupertoothActivity.instance is set, or else starts SupertoothActivity, and finishes the activity
 * in both cases.
 */
package com.ds.bluetoothUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;

/**
 * 选择启动服务端或客户端的蓝牙连接界面
 * @see R.layout.bluetooth
 */
public class BluetoothFirstActivity extends Activity {
	/**
	 * 启动服务端按钮
	 */
	Button startServerButton;
	/**
	 * 启动客户端按钮
	 */
	Button startClientButton;
	/**
	 * 服务端/客户端按钮的点击监听器
	 */
	private View.OnClickListener clickListener = new StartButtonClickListener(this);

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth);
		/*
		 * 设置连接界面
		 */
		startServerButton=(Button) findViewById(R.id.startServerBtn);
		startClientButton=(Button) findViewById(R.id.startClientBtn);
		startServerButton.setOnClickListener(clickListener);
		startClientButton.setOnClickListener(clickListener);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 重写按下返回键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit=false;
		// Returning true consumes the key, so the default back handling does not also run; other
		// keys go to Activity.onKeyDown.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("ACTION_STOP_DISCOVERING"));
			if (SupertoothActivity.instance!=null) {
				Intent intent = new Intent();
				intent.setAction("update_view_sp");
				sendBroadcast(intent);
				finish();
			} else {
				startActivity(new Intent(this,SupertoothActivity.class));
				finish();
			}
			isExit=true;
		} else {
			isExit=super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
}
