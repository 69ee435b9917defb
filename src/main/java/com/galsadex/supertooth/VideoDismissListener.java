/*
 * Dialog click listener for the video screen. Its handler is empty, so a click adds no action of
 * its own.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class VideoDismissListener implements DialogInterface.OnClickListener {
    
    final VideoActivity activity;

    VideoDismissListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
