/*
 * Cancel-button handler for ConnectActivity: it broadcasts "ACTION_STOP_DISCOVERING", finishes the
 * activity, and returns to SupertoothActivity by broadcast or by starting it. Last, it broadcasts
 * "unreg_rec_connection".
 */
package com.galsadex.wifi;

import android.content.Intent;
import android.view.View;

import com.galsadex.supertooth.SupertoothActivity;

class CancelClickListener implements View.OnClickListener {
		final ConnectActivity activity;
		CancelClickListener(ConnectActivity currentContext) {
			activity = currentContext;
		}
		
		@Override
		public void onClick(View v) {
			// Only the activity's own cancelButton triggers this.
			if(v == activity.cancelButton){
				Intent cancelIntent = new Intent("ACTION_STOP_DISCOVERING");
				activity.sendBroadcast(cancelIntent);
				activity.finish();
				
				if(SupertoothActivity.instance != null){
					  Intent upView_ = new Intent();
					  upView_.setAction("update_view_sp");
					  activity.sendBroadcast(upView_);
					  activity.finish();
				  }else{
					  Intent startPage_ = new Intent(activity, SupertoothActivity.class);
					  activity.startActivity(startPage_);
					  activity.finish();
				  }
				
				// finish only requests the close, so the activity can still send this broadcast
				// afterwards.
				Intent unReg = new Intent();
				unReg.setAction("unreg_rec_connection");
				activity.sendBroadcast(unReg);
			}
		}
	}
