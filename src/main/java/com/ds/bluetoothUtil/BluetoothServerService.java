/*
 * On creation, registers ServiceReceiver for three app-defined actions, asks the adapter to
 * enable, requests 300 seconds of discoverability, and starts a ServerThread that reports through
 * ServiceHandler. onDestroy stops the receive loop by clearing server.running when a receive
 * thread exists, cancels serverThread and unregisters the receiver.
 */
package com.ds.bluetoothUtil;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.galsadex.util.ConnectionManager;

public class BluetoothServerService extends Service {
	
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	
	BluetoothReceiveThread server;
	
	ServerThread serverThread;
	
	ConnectionManager connection;
	
	Handler handler = new ServiceHandler(this);
	
	private BroadcastReceiver receiver = new ServiceReceiver(this);
	
	/**
	 * Returns null, so binding yields no interface.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_STARRT_SERVER");
		filter.addAction("ACTION_STOP_SERVICE");
		filter.addAction("ACTION_DATA_TO_SERVICE");
		registerReceiver(receiver, filter);
		adapter.enable();
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		discoverableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(discoverableIntent);
		serverThread = new ServerThread(handler);
		serverThread.start();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		if (server!=null) {
			server.running=false;
		}
		serverThread.cancel();
		unregisterReceiver(receiver);
		super.onDestroy();
	}


}
