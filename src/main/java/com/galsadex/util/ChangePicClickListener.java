/*
 * Broadcasts an "ACTION_CHANGE_PIC" intent carrying the clicked icon's list position, sent through
 * the adapter's context so a receiver elsewhere can act on the choice.
 */
package com.galsadex.util;

import android.content.Intent;
import android.view.View;

class ChangePicClickListener implements View.OnClickListener {

	final UserIconAdapter adapter;
	private final int position;

	ChangePicClickListener(UserIconAdapter adapter, int position) {
		this.adapter = adapter;
		this.position=position;
	}

	@Override
	public void onClick(android.view.View v) {

		Intent intent=new Intent("ACTION_CHANGE_PIC");
		intent.putExtra("position", position);
		adapter.context.sendBroadcast(intent);
	}
}
