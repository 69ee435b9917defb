package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

/**
 * handler class of package load
 *
 */
class SystemAppListHandler extends Handler {
	final SystemAppActivity parent;
	
	SystemAppListHandler(SystemAppActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		boolean diff = false;

		// Copies only entries added since the last message. For example, itemList 7 and
		// adapterItems 5 copies indices 5 and 6.
		synchronized (parent.itemList) {
			int largeLength = parent.itemList.size();
			int smallLength = parent.adapterItems.size();
			if (largeLength != smallLength) {
				diff = true;
				for (int i = smallLength; i < largeLength; ++i)
					parent.adapterItems.add(parent.itemList.get(i));
			}
		}

		// The adapter refreshes only when something was added.
		if (diff)
			parent.gridAdapter.refresh();

		super.handleMessage(msg);
	}
}
