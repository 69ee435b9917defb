/*
 * Caches the icon and name views of a scanned device row.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ScanViewHolder 可移动设备组件搭载类
 */
	 class ScanViewHolder {  
	        TextView name;  
	        ImageView icon;  
	     }
