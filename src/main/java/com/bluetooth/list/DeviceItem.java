/*
 * List entry whose device and type code are both fixed at construction; getData returns the same
 * device as getDevice.
 */
package com.bluetooth.list;

import android.bluetooth.BluetoothDevice;

public class DeviceItem implements ListItem {
	
	private int itemType;
	
	private BluetoothDevice device;
	
	public DeviceItem(BluetoothDevice device, int itemType){
		this.device=device;
		this.itemType=itemType;
	}
	@Override
	public int getItemType() {
		return itemType;
	}
	public BluetoothDevice getDevice(){
		return this.device;
	}

	@Override
	public Object getData() {
		return getDevice();
	}
	
}
