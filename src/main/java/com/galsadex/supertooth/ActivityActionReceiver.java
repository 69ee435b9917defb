/*
 * Turns the app's broadcasts into screen updates for SupertoothActivity. Download and cancel
 * progress go to its progressHandler, and result codes go to its toastHandler, so the views change
 * where those handlers run. Connect results also tear down or set up the network: "fail" forgets
 * the peer's saved network and resets hotspot and WiFi, "success" prepares and applies the WiFi
 * setup, and "failed" closes the Bluetooth socket and broadcasts ACTION_STOP_SERVICE. The receiver
 * reads and writes the activity's static buttons, transferState and transferHelper, and its
 * sendFailed and exitPending fields.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.view.View;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;
import com.galsadex.wifi.HotspotHelper;
import com.galsadex.wifi.WifiAdmin;

import java.io.IOException;

/**
 * Handles the broadcasts for SupertoothActivity
 **/
class ActivityActionReceiver extends BroadcastReceiver {
	final SupertoothActivity parent;
	
	ActivityActionReceiver(SupertoothActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();  
        if (action.equals("com.galsadex.download"))  
        {  
           // "down" carries progress as text, such as "40", and is compared with equals below, so
           // download broadcasts are expected to include it.
           String downStr = intent.getStringExtra("down"); 
           // ProgressHandler reads sendFailed: a value of 1 with progress 0 sets the bar back to
           // 0. The default here is 0.
           parent.sendFailed = intent.getIntExtra("content",0); 
         
           // Progress "100" or "0" means no transfer is running, so the receive button shows. A
           // middle value shows the cancel button only after a "success" state.
           if (downStr.equals("100") || downStr.equals("0")) {
        	   SupertoothActivity.cancelButton.setVisibility(View.INVISIBLE);
        	   SupertoothActivity.receiveButton.setVisibility(View.VISIBLE);
           }
           else if (SupertoothActivity.transferState != null && SupertoothActivity.transferState.equals("success")){
        	   SupertoothActivity.cancelButton.setVisibility(View.VISIBLE);
        	   SupertoothActivity.receiveButton.setVisibility(View.INVISIBLE);
           }          
            
            // The raw progress text goes to progressHandler, which parses it as a number.
            Message msg = new Message();
        	msg.obj = downStr;
        	parent.progressHandler.sendMessage(msg);
        } 
        else if (action.equals("com.galsadex.endofsending")) {
        	String message = intent.getStringExtra("path");
        	Message msg = new Message();
        	// Code 0 makes toastHandler show the sent path.
        	msg.what = 0;
        	msg.obj = message;
     		parent.toastHandler.sendMessage(msg);	
        }
        else if (action.equals("NetworkError")) {
        	// The network error toast (code 2, wifi_sch_tip) is not shown while the activity is
        	// exiting.
        	if (parent.exitPending == false) {
        		Message msg = new Message();
        		msg.what = 2;
        		parent.toastHandler.sendMessage(msg);
        	}            
        }
        //wifi connect callback feedback
        else if (action.equals("com.galsadex.connect"))
        {
        	String message = intent.getStringExtra("content");
        	if (message.equals("fail"))
        	{
        		SupertoothActivity.wifiManager = (WifiManager) parent.getSystemService(Context.WIFI_SERVICE);
            	// The saved network is found by the name "cPhone-" followed by the peer's pic
            	// value and its name. Removing it makes the device forget that peer network.
            	WifiConfiguration savedNetwork = parent.findConfiguredNetwork("cPhone-" + SupertoothActivity.transferHelper.getPeerPic() + SupertoothActivity.transferHelper.getPeerName());
            	if (savedNetwork != null)
            		SupertoothActivity.wifiManager.removeNetwork(savedNetwork.networkId);
        		ConnectionManager connectionHelper = new ConnectionManager();
        		WifiAdmin adminNetwork = new WifiAdmin(context);
        		// Teardown runs in this order: release through WifiAdmin, stop the hotspot, then
        		// reset WiFi.
        		adminNetwork.release();
        		HotspotHelper.stop(context);
        		adminNetwork.reset();
        		
        		// After the network is torn down, host, link state, peer name, role and the
        		// transferring flag are all cleared through ConnectionManager.
        		connectionHelper.setHost(null);
        	    connectionHelper.setLinkState(null);
        	    connectionHelper.setPeerName(null);
        	    connectionHelper.setRole(null);
        	    connectionHelper.setTransferring(false);
        	}
        	else if (message.equals("success"))
        	{   
        		WifiAdmin admin = new WifiAdmin(parent);
             	// On success, prepare runs before apply.
             	admin.prepare(); 
             	admin.apply();
        	}
        	else if (message.equals("failed"))
        	{
        		BluetoothConfig btConfig = new BluetoothConfig();
        		// The socket is closed only if one is set, and a close error is only logged. The
        		// config fields below are cleared either way.
        		if (btConfig.getSocket() != null)
        		{
					try {
						btConfig.getSocket().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}
        		btConfig.setSocket(null);
        		btConfig.setLinkState(null);
        		btConfig.setContext(null);	
        		btConfig.setReceivedName(null);
        		ConnectionManager cm = new ConnectionManager();
	    	    cm.setTransferring(false);
        		// StopServiceRunnable sends the same ACTION_STOP_SERVICE action.
        		Intent sendintent = new Intent("ACTION_STOP_SERVICE");
    	    	parent.sendBroadcast(sendintent);
        	}
        	
    	    // Every connect result, including an unknown one, clears the waiting flag and
    	    // refreshes the view.
    	    ConnectionManager cm = new ConnectionManager();
    	    cm.setWaiting(false);
    	    
    	    parent.refreshView();
        }
        
        else if (action.equals("com.galsadex.cancel"))
        {
           // Cancel always switches back to the receive button. It then sends "down" to
           // progressHandler like a download update, and shows the file_cancel toast with code 3.
           String downStr = intent.getStringExtra("down");             
           SupertoothActivity.cancelButton.setVisibility(View.INVISIBLE);
       	   SupertoothActivity.receiveButton.setVisibility(View.VISIBLE);
            
           Message msg = new Message();
       	   msg.obj = downStr;
       	   parent.progressHandler.sendMessage(msg);
       	   
       	   Message msg2 = new Message();
       	   msg2.what = 3;
       	   parent.toastHandler.sendMessage(msg2);
        }
        else if (action.equals("update_view_sp"))
        {
     	   Message msg2 = new Message();
    	   // Code 4 makes toastHandler only refresh the view.
    	   msg2.what = 4;
    	   parent.toastHandler.sendMessage(msg2);
        }
	}	
}
