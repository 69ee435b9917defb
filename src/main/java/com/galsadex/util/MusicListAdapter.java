/*
 * Feeds music rows to a ListView, each item a HashMap keyed "name", "srcname", "size" and
 * "artist". getView inflates a row once, caches its views in a MusicViewHolder stored as the tag,
 * and on reuse refills those same views from the item at that position. The item list is shared
 * with the caller, and refresh only tells the view to redraw after the caller changes it.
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
* MusicListAdapter对象的作用是根据文件是目录还是文件作出图标的区分
*/
public class MusicListAdapter extends BaseAdapter{
private LayoutInflater inflater;
private ArrayList items;

public MusicListAdapter(Context context, ArrayList items) {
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
	
	MusicViewHolder holder;
	if (convertView == null) {
		convertView=inflater.inflate(R.layout.music_list, null);
		holder=new MusicViewHolder(this);
		holder.titleView=(TextView)convertView.findViewById(R.id.f_title);
		holder.sizeView=(TextView)convertView.findViewById(R.id.f_text);
		holder.iconView=(ImageView)convertView.findViewById(R.id.f_icon);
		holder.artistView=(TextView)convertView.findViewById(R.id.textView2);
		convertView.setTag(holder);

		
	}else{

		holder=(MusicViewHolder ) convertView.getTag();
		
		
	}
	
	// "name" must hold a full path, whose last segment becomes the title; a directory shows the
	// "srcname" bitmap and clears the size and artist text.
	final File music=new File(((HashMap)this.items.get(position)).get("name").toString());
	holder.titleView.setText(music.getName());
	if (music.isDirectory()) {
		holder.iconView.setImageBitmap((Bitmap)((HashMap)items.get(position)).get("srcname"));
		holder.sizeView.setText("");
		holder.artistView.setText("");
	}
	else{
		// File rows need non-null "size" and "artist" values; without a "srcname" bitmap the music
		// icon is shown.
		holder.sizeView.setText(((HashMap)items.get(position)).get("size").toString());
		holder.artistView.setText(((HashMap)items.get(position)).get("artist").toString());
		if(((HashMap)items.get(position)).get("srcname")!=null)
			holder.iconView.setImageBitmap((Bitmap)((HashMap)items.get(position)).get("srcname"));
		else
			holder.iconView.setImageResource(R.drawable.music);
	}
	
	return convertView;
}


}
