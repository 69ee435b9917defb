/*
 * Caches one file row's title, detail and icon views, plus the adapter that created it.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * FileViewHolder 文件列表布局搭载类
 */
	class FileViewHolder {  
    	final FileListAdapter owner;
        TextView title;  
        TextView detail;  
        ImageView icon;  
    	FileViewHolder(FileListAdapter f) {
    		owner = f;
    	}
     }
