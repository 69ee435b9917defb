package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

/**
 * A "Touch Listener" Class which dismisses the popup window. 
 * 
 *
 */
   class MusicTouchListener implements View.OnTouchListener {
	    final MusicActivity activity;
	   	MusicTouchListener(MusicActivity activity){
	   		this.activity=activity;
	   	}
	   	/**
		 * Dismisses the preview window (if showing)
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
				// ACTION_UP or ACTION_CANCEL closes the popup window and stops the shake detector, if
				// either exists.
				if(event.getAction()!=MotionEvent.ACTION_DOWN){
				   if(event.getAction()==MotionEvent.ACTION_UP ||
						event.getAction()==MotionEvent.ACTION_CANCEL){
					  if(activity.popupWindow !=null)
						activity.popupWindow.dismiss();
					  if(activity.shakeDetector!=null)
						  activity.shakeDetector.unregister();
				  }
				}		
				// Returning false leaves the touch unconsumed for the view.
				return false;
			}
		}
