/*
 * Tap handler for the picture grid that records the tapped position and opens the item menu for
 * it.
 */
package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

class PictureItemClickListener implements AdapterView.OnItemClickListener {
    
    final AllPictureActivity activity;

    PictureItemClickListener(AllPictureActivity allPictureActivity) {
        activity = allPictureActivity;
    }

    /**
     * selectedPosition is the index the shake listener later uses to choose the file to send.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
        // A plain tap opens the item menu for this position.
        activity.selectedPosition = position;
        activity.showItemMenu(position, "long");
    }

}
