/*
 * Tap handler for the video list. It stores the tapped position as selectedPosition and opens the
 * item menu for it.
 */
package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    
    final VideoActivity activity;

    VideoItemClickListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.selectedPosition = position;
        activity.showItemMenu(position, "long");
    }
}
