/*
 * Handles a click on the about screen by going back to the main screen. If a SupertoothActivity
 * instance is live, it is sent an "update_view_sp" broadcast; otherwise it is started anew. Either
 * way the about screen then closes.
 */
package com.galsadex.supertooth;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class AboutClickListener implements OnClickListener{
	final AboutActivity aboutActivity;
	AboutClickListener(AboutActivity aboutActivity){
		this.aboutActivity=aboutActivity;
	}
	@Override
	public void onClick(View view) {
		if(SupertoothActivity.instance!=null){
			Intent intent=new Intent();
			intent.setAction("update_view_sp");
			aboutActivity.sendBroadcast(intent);
			aboutActivity.finish();
		}else{
			Intent intent=new Intent(aboutActivity,SupertoothActivity.class);
			aboutActivity.startActivity(intent);
			aboutActivity.finish();
		}
	}
}
