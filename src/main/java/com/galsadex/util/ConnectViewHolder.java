/*
 * Caches the icon, name and state views shared by connected, connecting and busy rows.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ConnectViewHolder 连接设备组件搭载类
 */
	class ConnectViewHolder {  
	        TextView name;  
	        TextView state;  
	        ImageView icon;  
	     }
