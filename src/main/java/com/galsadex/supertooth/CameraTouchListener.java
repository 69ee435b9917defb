package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

class CameraTouchListener implements View.OnTouchListener{
	final CameraPictureActivity activity;
	CameraTouchListener(CameraPictureActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		 // On touch release or cancel, closes the popup and stops the shake detector, if each exists.
		 if (event.getAction() != MotionEvent.ACTION_DOWN
				 && (event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)) {
	            if (activity.popup != null) {
	            	activity.popup.dismiss();
	            }
	            if(activity.shakeDetector!=null){
	              activity.shakeDetector.unregister();
	            }
	        }
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}

}
