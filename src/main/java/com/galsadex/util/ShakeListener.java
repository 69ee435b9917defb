package com.galsadex.util;

/**
* ShakeListener对象的作用是当检测到摇动事件时用来处理
*/
public interface ShakeListener {
	/**
	 * shake事件
	 */
	void onShake();
}
