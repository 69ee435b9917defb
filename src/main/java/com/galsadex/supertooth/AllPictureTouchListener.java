package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

class AllPictureTouchListener implements View.OnTouchListener {
	final AllPictureActivity activity;
	AllPictureTouchListener(AllPictureActivity activity) {
		this.activity=activity;
	}

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_UP or ACTION_CANCEL closes the popup and stops shakeDetector; neither
				// field is set to null.
				if(event.getAction()!=MotionEvent.ACTION_DOWN){
				   if(event.getAction()==MotionEvent.ACTION_UP ||
						event.getAction()==MotionEvent.ACTION_CANCEL){
					  if(activity.popup!=null)
						activity.popup.dismiss();
					  if(activity.shakeDetector!=null)
						  activity.shakeDetector.unregister();
				  }
				}			
				// Returning false lets the touch still reach the view.
				return false;
			}
		}
