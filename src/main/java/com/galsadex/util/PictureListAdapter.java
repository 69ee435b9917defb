/*
 * Feeds picture rows to a ListView, each item a HashMap keyed "name", "srcname" and "size". A row
 * is inflated once, and its title, size and icon views are cached in a PictureViewHolder set as
 * its tag, so a recycled row is only refilled. The item list stays the caller's, and refresh only
 * asks the view to redraw after it changes.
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
* PictureListAdapter对象的作用是根据文件是目录还是文件作出图标的区分
*/
public class PictureListAdapter extends BaseAdapter {

	
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * 构造函数
	 * @param context
	 * @param items
	 */
	public PictureListAdapter(Context context, ArrayList items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	/**
	 * 刷新ListView
	 */
	public void refresh(){
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		PictureViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.picture, null);
			holder=new PictureViewHolder(this);
			holder.titleView=(TextView)convertView.findViewById(R.id.f_title);
			holder.sizeView=(TextView)convertView.findViewById(R.id.f_text);
			holder.iconView=(ImageView)convertView.findViewById(R.id.f_icon);
			convertView.setTag(holder);

			
		}else{

			holder=(PictureViewHolder ) convertView.getTag();
			
			
		}
		
		// "name" must hold a path whose last segment becomes the title; directories show the
		// "srcname" bitmap with a blank size.
		final File picture=new File(((HashMap)this.items.get(position)).get("name").toString());
		holder.titleView.setText(picture.getName().toString());
		if (picture.isDirectory()) {
			holder.iconView.setImageBitmap((Bitmap)((HashMap)items.get(position)).get("srcname"));
			holder.sizeView.setText("");
		}
		else{
			// A file row needs a non-null "size"; with no "srcname" bitmap the generic image icon
			// stands in.
			holder.sizeView.setText(((HashMap)items.get(position)).get("size").toString());
			if(((HashMap)items.get(position)).get("srcname")!=null)
				holder.iconView.setImageBitmap((Bitmap)((HashMap)items.get(position)).get("srcname"));
			else
				holder.iconView.setImageResource(R.drawable.image);
		}
		
		return convertView;
	}

}
