/*
 * Turns transfer status codes into short toasts on the handler's thread.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 显示传输结果信息
 */
class TransferToastHandler extends Handler {
	final MusicActivity activity;

	TransferToastHandler(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes: 0 begin, 1 complete, 2 fail, 3 send file, 4 connect others, 5 received, 6 and 7
		// sending. Any other value shows nothing. MusicReceiver forwards its "down" extra as the
		// code.
		switch (msg.what) {
			case 0:
				// Toasts use getParent() as their context, the same way MusicLoadTask uses it for
				// its query, so MusicActivity must be running inside a parent activity.
				Toast.makeText(activity.getParent(),
						R.string.begin_to_transfer_files, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(activity.getParent(),
						R.string.file_transfer_complete, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(activity.getParent(),
						R.string.file_transfer_fail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(activity.getParent(), R.string.send_file,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(activity.getParent(), R.string.connect_others,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(activity.getParent(), R.string.file_received,
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
			// Codes 6 and 7 share the "sending" message. MusicConnectCheckTask posts 6 when a
			// transfer is already running.
			case 7:
				Toast.makeText(activity.getParent(), R.string.sending,
						Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
