/*
 * Handles the yes button of the cancel-confirm dialog by telling the peer to cancel over whichever
 * link is up. It first clears the transferring flag. If transferState is "success" (a WiFi
 * transfer), it sends through CancelSendThread. Otherwise, if bluetoothState is "success", it
 * writes "cancel" straight to the shared Bluetooth socket.
 */
package com.galsadex.supertooth;

import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * “取消”按钮提示框确认实现
 * 开启线程发送“cancel”，或通过蓝牙连接获取输出流发送“cancel”。
 */
class CancelDialogConfirmListener implements DialogInterface.OnClickListener {
	final SupertoothButtonClickListener parent;
	
	CancelDialogConfirmListener(SupertoothButtonClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is cleared before any link is checked, so it drops even when neither link is up
		// and nothing is sent.
		new ConnectionManager().setTransferring(false);
		if (SupertoothActivity.transferState != null
				&& SupertoothActivity.transferState.equals("success")) {
			new CancelSendThread(this).start();
		} else if(SupertoothActivity.bluetoothState != null && SupertoothActivity.bluetoothState.equals("success")){
			BluetoothSocket socket = new BluetoothConfig().getSocket();
			try {
				DataOutputStream outStream = new DataOutputStream(socket
						.getOutputStream());
				// writeUTF puts a two-byte length before the string, so the peer must read it with
				// readUTF.
				outStream.writeUTF("cancel");
				outStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
