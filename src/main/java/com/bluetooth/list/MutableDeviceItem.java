/*
 * List entry for a BluetoothDevice whose type code can change after construction; the type is 0
 * until setItemType is called, and getData returns the device.
 */
package com.bluetooth.list;

import android.bluetooth.BluetoothDevice;

public class MutableDeviceItem implements ListItem{
	
	private int itemType;
	
	private BluetoothDevice device;

	public MutableDeviceItem(BluetoothDevice device){
		this.device=device;
	}
	@Override
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int type){
		this.itemType=type;
	}
	public BluetoothDevice getDevice(){
		return this.device;
	}

	@Override
	public Object getData() {
		return getDevice();
	}
}
