package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

/**
 * A "Touch Listener" Class that dismisses the popup window
 * of the Folder View.
 * 
 *
 */
class FolderSelectTouchListener implements View.OnTouchListener {
	final FolderSelectActivity activity;
	FolderSelectTouchListener(FolderSelectActivity activity) {
		this.activity=activity;
	}
			/**
			 * Dismisses the preview window (if showing)
			 */
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()!=MotionEvent.ACTION_DOWN){
				   // Only ACTION_UP closes the window. ACTION_CANCEL leaves it showing, and the
				   // field is kept.
				   if((event.getAction()==MotionEvent.ACTION_UP)&&(activity.popupWindow!=null))
					activity.popupWindow.dismiss();		  
				}
				// Returning false lets the touch pass on to the view.
				return false;
			}
}
