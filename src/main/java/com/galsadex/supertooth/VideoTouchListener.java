/*
 * Touch listener for the video screen. It dismisses the popup window and unregisters the shake
 * detector when a touch ends or is cancelled.
 */
package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    
    final VideoActivity activity;

    VideoTouchListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on UP or CANCEL, closing the popup and stopping the shake detector.
        if (event.getAction() != MotionEvent.ACTION_DOWN
                && (event.getAction() == MotionEvent.ACTION_UP || event
                .getAction() == MotionEvent.ACTION_CANCEL)) {
            if (activity.popupWindow != null) {
                activity.popupWindow.dismiss();
            }
            if (activity.shakeDetector != null) {
                activity.shakeDetector.unregister();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
