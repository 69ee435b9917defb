/*
 * MusicActivity dialog listener whose onClick body is empty, so choosing its button leaves the
 * music list and playback unchanged.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;

/**
 * Cancels music context menu selection
 * 
 *
 */
  class MusicNoopClickListener implements DialogInterface.OnClickListener {
	final MusicActivity activity;
    MusicNoopClickListener(MusicActivity activity) {
		this.activity=activity;
	}
	 @Override
	 public void onClick(DialogInterface dialog, int whichButton) {
	    // Do nothing
	    }
	}
