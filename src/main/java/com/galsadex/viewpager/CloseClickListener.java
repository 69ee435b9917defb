/*
 * Click handler for the third page's button: sends the "ACTION_CLOSE_ACTIVITY" broadcast through
 * the fragment's context, which CloseReceiver handles.
 */
package com.galsadex.viewpager;

import android.content.Intent;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
			
			final PageFragment fragment;
			CloseClickListener(PageFragment frag) {
				fragment = frag;
			}

			@Override
			public void onClick(View view) {
				Intent closeIntent = new Intent("ACTION_CLOSE_ACTIVITY");
				fragment.context.sendBroadcast(closeIntent);
			}

}
