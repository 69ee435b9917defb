package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    
    final VideoActivity activity;

    VideoItemClickListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i,
            long l) {
        // A plain tap opens the same item menu as a long press.
        activity.selectedPosition = i;
        activity.showItemMenu(i, "long");
    }
}
