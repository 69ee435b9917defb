/*
 * Confirms a disconnect by picking one of three paths from SupertoothActivity's static state. With
 * a WiFi transfer up, it hands the work to WifiConnectThread. With a Bluetooth link up, it writes
 * "fail" to the socket, broadcasts ACTION_STOP_SERVICE, posts code 1 to toastHandler, clears the
 * Bluetooth link fields and refreshes the view. With neither link up, it only ends a pending wait.
 */
package com.galsadex.supertooth;

import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.ds.bluetoothUtil.BluetoothConfig;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * “断开”按钮提示框确认实现
 *  通过蓝牙连接获取输出流时发送“fail”。
 */
class DisconnectDialogConfirmListener implements DialogInterface.OnClickListener {

	final SupertoothButtonClickListener parent;
	
	DisconnectDialogConfirmListener(SupertoothButtonClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (SupertoothActivity.transferState != null
				&& SupertoothActivity.transferState.equals("success")) {
			new WifiConnectThread(this).start();
		} else {
			if (SupertoothActivity.bluetoothState != null
					&& SupertoothActivity.bluetoothState.equals("success")) {
				BluetoothConfig btConfig = new BluetoothConfig();
				BluetoothSocket socket = btConfig.getSocket();
				try {
					DataOutputStream outStream = new DataOutputStream(socket
							.getOutputStream());
					// Written with writeUTF like "cancel", so the peer must read it with readUTF.
					outStream.writeUTF("fail");
					outStream.flush();
					Intent intent1 = new Intent("ACTION_STOP_SERVICE");
					parent.activity.sendBroadcast(intent1);
					Message msg = new Message();
					msg.what = 1;
					parent.activity.toastHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// These resets sit after the try block, so the link state is cleared and the view
				// refreshed even when the write throws an IOException.
				btConfig.setSocket(null);
				btConfig.setLinkState(null);
				btConfig.setContext(null);
				btConfig.setReceivedName(null);
				SupertoothActivity.transferHelper.setTransferring(false);
				parent.activity.refreshView();

			} else {
				// With no link up, only the waiting flag is dropped, and the UI is refreshed,
				// both through stopServiceRunnable and directly.
				if (SupertoothActivity.transferHelper.isWaiting()) {
					SupertoothActivity.transferHelper.setWaiting(false);
					new Thread(parent.activity.stopServiceRunnable).start();
					parent.activity.refreshView();
				}
			}
		}
	}
}
