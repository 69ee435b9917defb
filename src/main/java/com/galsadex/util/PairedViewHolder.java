/*
 * Caches the icon and name views of a paired device row.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * PairedViewHolder 配对设备组件搭载类
 */
	 class PairedViewHolder {  
	        TextView name;  
	        ImageView icon;  
	     }
