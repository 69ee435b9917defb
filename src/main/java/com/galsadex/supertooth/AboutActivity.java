/*
 * Shows the About screen. onCreate loads the layout, sets the version label to a string resource
 * followed by the installed version name, and attaches a click listener to the return image. The
 * first press of the back key leaves the page. If SupertoothActivity.instance is set, it
 * broadcasts "update_view_sp" and finishes. Otherwise it starts SupertoothActivity again and then
 * finishes.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 此类为关于页面。
 */
public class AboutActivity extends Activity {
	// 标题栏左侧类
	private ImageView returnImage;
	// 版本信息
	private TextView versionText;
	
	/**
	 * Looks up the version of package "com.galsadex.supertooth". Any failure is logged and null is
	 * returned, which onCreate then appends to the label as the text "null".
	 */
	public String getVersionName() { 
		String versionName = null; 
		try {
			//获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			//按包名获取包信息
			PackageInfo packInfo = packageManager.getPackageInfo("com.galsadex.supertooth", 0); 
			versionName = packInfo.versionName;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return versionName; 
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supertooth_about);
		
		//版本信息
		versionText = (TextView)findViewById(R.id.textView3);
		String versionName = getVersionName();
		versionText.setText(getString(R.string.Version)+versionName);
		
		//左侧返回
		returnImage = (ImageView) findViewById(R.id.imageReturn);
		returnImage.setOnClickListener(new AboutClickListener(this));
	}

	//返回键：通知主页面刷新并关闭本页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down event, so holding the key does not
		// send the broadcast or start the main page more than once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(SupertoothActivity.instance != null){
				Intent intent = new Intent();
				intent.setAction("update_view_sp");
				sendBroadcast(intent);
				finish();
			}else{//若主页面被系统销毁，点击返回重新加载主页
				Intent intent = new Intent(AboutActivity.this,SupertoothActivity.class);
				startActivity(intent);
				finish();
			}
			return false;
		}
		// Every key returns false, including back after finish(), so the event is always reported
		// as not handled.
		return false;
	}
}
