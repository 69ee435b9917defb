package com.galsadex.supertooth;

import android.os.Message;

import com.galsadex.util.ShakeListener;

import java.io.File;
import java.util.Map;

class SendFileCallback implements ShakeListener {
	final SystemAppActivity parent;
	
	SendFileCallback(SystemAppActivity parent) {
		this.parent = parent;
	}

	@Override
	public void onShake() {
		// A shake sends only in select mode 1, on the system page and with a non-empty list. While
		// busy, it shows the sending toast instead.
		if (SupertoothActivity.selectMode == 1 && AppActivity.pagerIndex == 1 && parent.itemList.size() > 0)
		{
			if (!parent.busy) {
				parent.busy = true;
				// selectedPosition must be a valid index into itemList.
				parent.selectedFile = new File(((Map) parent.itemList.get(
						parent.selectedPosition)).get("path").toString());
				
				new Thread(parent.sendTask).start();			
				}
			else
			{
				Message msg = new Message();
				msg.what = 7;
				parent.sendHandler.sendMessage(msg);
			}
		}
	}
}
