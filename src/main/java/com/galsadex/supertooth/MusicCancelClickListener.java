package com.galsadex.supertooth;

import android.content.DialogInterface;

/**
 * Cancels a context menu selection event.
 * 
 *
 */
 class MusicCancelClickListener implements DialogInterface.OnClickListener {
	final MusicActivity activity;
	MusicCancelClickListener(MusicActivity activity) {
		this.activity=activity;
	}
     /**
      * Empty: pressing this button runs no action of its own.
      */
     @Override
     public void onClick(DialogInterface dialog, int whichButton) {
		  // Do nothing
	  }
	}
