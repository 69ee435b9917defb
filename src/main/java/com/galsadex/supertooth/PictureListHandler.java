/*
 * Runs on the UI thread after the loader adds thumbnails. It copies any new entries from
 * thumbnails into the adapter's files list and refreshes the adapter.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class PictureListHandler extends Handler {
    
    final AllPictureActivity activity;

    PictureListHandler(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    @Override
    public void handleMessage(Message message) {
        boolean refreshed = false;
        // Uses the same lock as the loader when it adds entries, so the sizes and the copied
        // entries stay consistent.
        synchronized (activity.thumbnails) {
            int i = activity.thumbnails.size();
            int j = activity.files.size();
            if (i != j) {
                // Copies only the tail: with 5 thumbnails and 3 files, indexes 3 and 4 are
                // appended.
                for (int k = j; k < i; k++) {
                    activity.files.add((HashMap<?, ?>) (activity.thumbnails
                            .get(k)));
                }

                refreshed = true;
            }
        }
        // The refresh happens outside the lock, and only when something was copied.
        if (refreshed) {
            activity.adapter.refresh();
        }
        super.handleMessage(message);
    }
}
