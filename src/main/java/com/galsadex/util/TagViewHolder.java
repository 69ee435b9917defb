/*
 * Caches the title view shown by a section tag row.
 */
package com.galsadex.util;

import android.widget.TextView;

/**
 * TagViewHolder 设备标签组件搭载类
 */
	class TagViewHolder {           
      TextView title;  
   }
