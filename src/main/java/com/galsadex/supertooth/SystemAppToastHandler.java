/*
 * Turns numeric status codes posted to the activity's handler into short toasts, each built from
 * one string resource. They are shown on the handler's thread.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * file transfer and receive information
 * 
 */
class SystemAppToastHandler extends Handler {
	final SystemAppActivity parent;

	SystemAppToastHandler(SystemAppActivity parent) {
		this.parent = parent;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		// Each code shows one toast: 0 started, 1 complete, 2 failed, 3 send file, 4 connect
		// others, 5 received, 6 content not null, 7 sending.
		switch (msg.what) {
		// SystemAppReceiver passes the "down" extra here unchanged. Codes outside 0 to 7 show
		// nothing.
		case 0:
			// prompt and toast are declared in case 0 and reused by the later cases, because a
			// switch body shares one scope. Each later case assigns them afresh, so no value
			// carries over between messages.
			String prompt = parent.getResources().getString(
					R.string.begin_to_transfer_files);
			Toast toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			// Every case ends in break, so one message shows exactly one toast.
			break;
		case 1:
			prompt = parent.getResources().getString(
					R.string.file_transfer_complete);
			toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 2:
			prompt = parent.getResources().getString(
					R.string.file_transfer_fail);
			toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 3:
			prompt = parent.getResources().getString(R.string.send_file);
			toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 4:
			prompt = parent.getResources().getString(R.string.connect_others);
			toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 5:
			prompt = parent.getResources().getString(R.string.file_received);
			toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 6:
			prompt = parent.getResources().getString(R.string.content_not_null);
			toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 7:
			prompt = parent.getResources().getString(R.string.sending);
			toast = Toast.makeText(parent, prompt, Toast.LENGTH_SHORT);
			toast.show();
			// Code 7 is the busy code posted by the send tasks when a transfer is already running.
			break;
		}
	}
}
