package com.galsadex.supertooth;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.galsadex.util.ConnectionManager;
import com.galsadex.wifi.HotspotHelper;
import com.galsadex.wifi.WifiAdmin;

/**
 * drop the connection, remove the saved network and reset the WiFi state
 *
 */
class WifiConnectThread extends Thread {

	/**
	 * Keeps the disconnect listener that created and started this thread.
	 */
	final DisconnectDialogConfirmListener owner;

	WifiConnectThread(DisconnectDialogConfirmListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try
		{
			// The host and port are stored on the activity first, so the connect attempt below
			// uses exactly these values.
			owner.parent.activity.peerHost = SupertoothActivity.transferHelper.getHost();
			owner.parent.activity.peerPort = SupertoothActivity.transferHelper.getPort();
	    	ConnectionManager connect = new ConnectionManager();
	    	// The "fail" notice is sent only when connect returns true. Either way, the local
	    	// cleanup below still runs.
	    	if (connect.connect(owner.parent.activity.peerHost, owner.parent.activity.peerPort))
	    	{
	    		connect.sendMessage(null, "fail");
	    		connect.disconnect();
	    	}
	    	
	    	SupertoothActivity.wifiManager = (WifiManager) owner.parent.activity.getSystemService(Context.WIFI_SERVICE);
	    	// The saved network is found by the name it was made with: "cPhone-" + the peer's avatar
	    	// digit (peerPic) + its name (peerName). Removal is
	    	// skipped when no match exists.
	    	WifiConfiguration tempConfig = owner.parent.activity.findConfiguredNetwork("cPhone-" + SupertoothActivity.transferHelper.getPeerPic() + SupertoothActivity.transferHelper.getPeerName());
	    	if (tempConfig != null)
	    		SupertoothActivity.wifiManager.removeNetwork(tempConfig.networkId);
			
	    	SupertoothActivity activity = owner.parent.activity;
	    	WifiAdmin adminNetwork = new WifiAdmin(activity);  
			HotspotHelper.stop(activity);
			adminNetwork.reset();
	        adminNetwork.release();
	            
	        // Clears the shared transfer fields so later screens see no host, peer or active
	        // transfer.
	        SupertoothActivity.transferHelper.setRole(null);
	        SupertoothActivity.transferHelper.setHost(null);
	        SupertoothActivity.transferHelper.setLinkState(null);
	        SupertoothActivity.transferHelper.setPeerName(null);
	        SupertoothActivity.transferHelper.setTransferring(false);
	        SupertoothActivity.transferHelper.setWaiting(false);   
	       
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Message 1 is sent even after an exception, so the activity always refreshes and shows
		// the disconnect toast.
		Message msg = new Message();
  		msg.what = 1;
  		owner.parent.activity.toastHandler.sendMessage(msg);	
	}
}
