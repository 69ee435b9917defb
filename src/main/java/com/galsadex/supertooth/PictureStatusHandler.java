/*
 * Turns status codes from the picture screen into toasts, and for code 8 removes a picture entry
 * by path. Codes 0 to 7 each show one string, and other values fall into default and are ignored.
 * Code 8 comes from PictureReceiver with the path in obj. After a removal, the adapter refreshes
 * and the new count is broadcast as "update_allpic_num".
 */
package com.galsadex.supertooth;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

class PictureStatusHandler extends Handler {

    final AllPictureActivity activity;

    PictureStatusHandler(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 0:
                Toast.makeText(activity, R.string.begin_to_transfer_files,
                        Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(activity, R.string.file_transfer_complete,
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(activity, R.string.file_transfer_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, R.string.send_file, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 4:
                Toast.makeText(activity, R.string.connect_others,
                        Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(activity, R.string.file_received,
                        Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(activity, R.string.content_not_null,
                        Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(activity, R.string.sending,
                        Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // obj holds the path string. A null path matches no entry.
                String path = (String) msg.obj;
                // A linear search from the start. The break after the first match removes only one
                // entry and stops the loop before the removal shifts the indexes.
                for (int i = 0; i < activity.files.size(); i++) {
                    HashMap<?, ?> map = (HashMap<?, ?>) activity.files.get(i);
                    String mp = (String) map.get("path");
                    if (mp.equals(path)) {
                        activity.files.remove(i);
                        // Without an adapter, the entry is still removed, but no count is
                        // broadcast.
                        if (activity.adapter != null) {
                            activity.adapter.refresh();
                            Intent intent = new Intent();
                            intent.setAction("update_allpic_num");
                            // The broadcast count is the adapter's getCount after the refresh.
                            intent.putExtra("allpic_num", activity.adapter.getCount());
                            activity.sendBroadcast(intent);
                        }
                        break;
                    }
                }
                break;
        }

    }
}
