/*
 * Shows files from a caller-built list of HashMaps, each giving a path under "name", a size under
 * "size" and an icon Bitmap under "srcname". The list is kept by reference, so a caller changes it
 * and then calls refresh to redraw.
 */
package com.galsadex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.supertooth.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * FileListAdapter 文件列表适配器，用于显示文件列表
 */
 public class FileListAdapter extends BaseAdapter {  
	 
        private LayoutInflater inflater;  
        private ArrayList items;  
        
        public FileListAdapter(Context context, ArrayList items) {  
        	inflater = LayoutInflater.from(context);
            this.items = items;  
        }  
      
          public void refresh() {  
            // Only notifies the view; the data lives in the caller's list.
            notifyDataSetChanged();  
        }  
          
          @Override
          public int getCount() { 
            return this.items.size();  
        }  
      
        @Override
        public Object getItem(int position) {  
            return this.items.get(position);  
        }  
      
        @Override
        public long getItemId(int position) {  
            return position;  
        }  
      
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {  
            
        	FileViewHolder holder;
        	// A row's holder is created once with its inflated view and reused through the view's
        	// tag.
        	if (convertView == null) {
        		convertView = inflater.inflate(R.layout.app_list, null);
        		holder = new FileViewHolder(this);
        		holder.title = (TextView) convertView.findViewById(R.id.f_title);
        		holder.detail = (TextView) convertView.findViewById(R.id.f_text);
        		holder.icon = (ImageView) convertView.findViewById(R.id.f_icon);
        		convertView.setTag(holder);
        	} else {
        		holder = (FileViewHolder) convertView.getTag();
        	}
        
        // The title is the last part of the stored path; isDirectory checks the file system on
        // each bind.
        File file = new File(((HashMap) items.get(position)).get("name").toString()); 
        holder.title.setText(file.getName().toString());
        // Directories get an empty detail so a recycled row drops its old size; files need a
        // non-null "size" entry, since toString is called on it.
        if (file.isDirectory()) { 
        	holder.icon.setImageBitmap((Bitmap) ((HashMap) items.get(position)).get("srcname"));   
        	holder.detail.setText("");
        } else {  
         	holder.detail.setText(((HashMap) items.get(position)).get("size").toString());  
         	holder.icon.setImageBitmap((Bitmap) ((HashMap) items.get(position)).get("srcname"));  
        }  
            return convertView;  
        }  
    }
