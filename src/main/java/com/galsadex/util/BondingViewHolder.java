/*
 * Caches the icon, name and bonding-state views of a row being bonded.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * BondingViewHolder 绑定设备组件搭载类
 */
	class BondingViewHolder {  
        TextView name;  
        TextView bondingState;  
        ImageView icon;  
     }
