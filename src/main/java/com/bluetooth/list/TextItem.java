/*
 * Plain text list entry with fixed type code 0; its text is read through getText, because getData
 * returns null.
 */
package com.bluetooth.list;

public class TextItem implements ListItem {

	private String text;
	
	
	public int getItemType(){
		return 0;
	}

	public TextItem(String text) {
		this.text=text;
	}
	
	public String getText(){
		return this.text;
	}
	@Override
	public Object getData() {
		return null;
	}
}
