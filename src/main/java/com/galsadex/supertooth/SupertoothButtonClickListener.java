/*
 * Routes main-screen clicks by comparing the view against SupertoothActivity's static buttons.
 * Cancel and disconnect open a yes/no confirm dialog whose yes listener does the actual work.
 * Select opens ConnectActivity. Receive switches to the fourth tab and broadcasts "openRcvPath".
 */
package com.galsadex.supertooth;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galsadex.wifi.ConnectActivity;

/*
主界面按钮点击事件
*/
class SupertoothButtonClickListener implements View.OnClickListener {
	final SupertoothActivity activity;

	SupertoothButtonClickListener(SupertoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == SupertoothActivity.cancelButton) {// “取消”按钮
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.OK_to_cancel);
			builder.setTitle(R.string.tip);
			// Passing this lets the dialog listeners reach the activity through their parent
			// field.
			builder.setPositiveButton(R.string.yes,
					new CancelDialogConfirmListener(this));
			builder.setNegativeButton(R.string.no, new DialogDismissListener(
					this));
			builder.create().show();
		} else if (v == SupertoothActivity.selectButton)// “选择”按钮
		{
				Intent intent = new Intent(activity, ConnectActivity.class);
				activity.startActivity(intent);
		} else if (v == SupertoothActivity.backButton) {// “断开”按钮
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.OK_to_disconnect);
			builder.setTitle(R.string.tip);
			builder.setPositiveButton(R.string.yes,
					new DisconnectDialogConfirmListener(this));
			builder.setNegativeButton(R.string.no,
					new DismissDialogClickListener(this));
			builder.create().show();
		} else if (v == SupertoothActivity.receiveButton) {// “开始接收”按钮
			// Tab indices count from zero, so 3 is the fourth tab.
			activity.tabHost.setCurrentTab(3);
			Intent intent = new Intent();
			intent.setAction("openRcvPath");
			activity.sendBroadcast(intent);
		}
	}
}
