/*
 * Caches the icon, name, scan-mode text and counter views of the local adapter row.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.bluetooth.list.CounterTextView;

/**
 * LocalViewHolder 本地适配器组件搭载类
 */
	class LocalViewHolder {  
        TextView name;  
        TextView mode;  
        ImageView icon; 
        CounterTextView count;
     }
