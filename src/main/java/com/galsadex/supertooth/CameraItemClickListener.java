/*
 * Treats a tap on a camera picture item like a long press. It records the tapped position on the
 * activity and opens the same "long" item menu.
 */
package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class CameraItemClickListener implements OnItemClickListener {
	final CameraPictureActivity cameraActivity;
	CameraItemClickListener(CameraPictureActivity cameraActivity){
		this.cameraActivity=cameraActivity;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		cameraActivity.selectedPosition=position;		
		cameraActivity.showItemMenu(position,"long");
	}

}
