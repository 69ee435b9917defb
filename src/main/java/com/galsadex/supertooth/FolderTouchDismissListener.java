package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch Listener class.  Dismisses the folder preview.
 * 
 *
 */
class FolderTouchDismissListener implements View.OnTouchListener {
	final FolderActivity activity;
	FolderTouchDismissListener(FolderActivity activity) {
		this.activity=activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_UP or ACTION_CANCEL closes the popup and stops the shake detector. Both fields
		// are nulled, so later events skip them.
		if(event.getAction()!=MotionEvent.ACTION_DOWN){
		   if(event.getAction()==MotionEvent.ACTION_UP ||
				event.getAction()==MotionEvent.ACTION_CANCEL){
			  if(activity.popup!=null){
				activity.popup.dismiss();
				activity.popup = null;
			  }
			  if(activity.shakeDetector!=null){
				  activity.shakeDetector.unregister();
				  activity.shakeDetector=null;
			  }
		  }
		}		
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}
}
