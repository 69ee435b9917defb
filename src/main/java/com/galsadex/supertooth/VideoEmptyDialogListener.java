/*
 * Dialog click listener for the video screen whose handler is empty, so a click does nothing
 * beyond what the dialog does itself.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class VideoEmptyDialogListener implements DialogInterface.OnClickListener {
    
    final VideoActivity activity;

    VideoEmptyDialogListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
