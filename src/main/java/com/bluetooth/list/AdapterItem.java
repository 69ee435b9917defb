/*
 * Wraps the local BluetoothAdapter as a list entry with fixed type 1 and a scan mode that callers
 * set separately; getData returns null, so the adapter is reached through getAdapter.
 */
package com.bluetooth.list;

import android.bluetooth.BluetoothAdapter;

/**
 * 本机BluetoothAdapter封装类
 *
 */
public class AdapterItem implements ListItem{

	private BluetoothAdapter adapter;
	private int scanMode;
	
	public AdapterItem(BluetoothAdapter btadapter){
		this.adapter=btadapter;
	}
	@Override
	public int getItemType() {
		return 1;
	}
	
	public void setScanMode(int scanMode){
		this.scanMode=scanMode;
	}
	
	public BluetoothAdapter getAdapter(){
		return this.adapter;
	}

	@Override
	public Object getData() {
		return null;
	}

	public int getScanMode(){
		return this.scanMode;
	}
}
