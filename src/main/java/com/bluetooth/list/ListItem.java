/*
 * Common contract for list entries: an integer type code and an optional payload.
 */
package com.bluetooth.list;

public interface ListItem {
	/**
	 * 返回该对象的类型
	 */
	public int getItemType();
	
	public Object getData();

	
}
