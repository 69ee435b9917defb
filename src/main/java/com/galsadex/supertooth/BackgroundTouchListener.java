/*
 * Shows the select button's pressed background on touch down and restores the normal one on
 * release. It returns false, so the touch is not consumed and still reaches the view.
 */
package com.galsadex.supertooth;

import android.view.MotionEvent;
import android.view.View;

class BackgroundTouchListener implements View.OnTouchListener {
	final SupertoothActivity parent;
	
	BackgroundTouchListener(SupertoothActivity parent) {
		this.parent = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
   		if (event.getAction() == MotionEvent.ACTION_DOWN)
			SupertoothActivity.selectButton.setBackgroundResource(R.drawable.test2);
		else if (event.getAction() == MotionEvent.ACTION_UP)
			SupertoothActivity.selectButton.setBackgroundResource(R.drawable.supertooth_connect_top);
		return false;
	}
}
