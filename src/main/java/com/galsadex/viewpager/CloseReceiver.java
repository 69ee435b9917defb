/*
 * On the "ACTION_CLOSE_ACTIVITY" broadcast, starts UserInfoActivity and finishes the pager
 * activity it holds. SampleCirclesDefault registers it in onCreate and unregisters it in
 * onDestroy.
 */
package com.galsadex.viewpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsadex.supertooth.UserInfoActivity;

class CloseReceiver extends BroadcastReceiver {
		
		final SampleCirclesDefault activity;
		CloseReceiver(SampleCirclesDefault currentContext) {
			activity = currentContext;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if("ACTION_CLOSE_ACTIVITY".equals(action)){
				Intent upView_ = new Intent(context, UserInfoActivity.class);
				activity.startActivity(upView_);
				activity.finish();
			}
		
		}

	}
