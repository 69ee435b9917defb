package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

class UserPopupDismissTouchListener implements View.OnTouchListener {
	final UserAppActivity parent;
	
	UserPopupDismissTouchListener(UserAppActivity parent) {
		this.parent = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press does nothing. A release or cancel closes the popup and stops the shake
		// detector, and the event is left unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (parent.popupWindow != null)
				parent.popupWindow.dismiss();
			if (parent.shakeDetector != null)
				parent.shakeDetector.unregister();
		}
		return false;
	}
}
