/*
 * Dialog click listener for the picture screen. Its handler is empty, so a click adds no action of
 * its own.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

class AllPictureDismissListener implements DialogInterface.OnClickListener {
    
    final AllPictureActivity activity;

    AllPictureDismissListener(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
