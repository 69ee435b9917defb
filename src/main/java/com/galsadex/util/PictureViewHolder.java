/*
 * Holds a picture row's title, size and icon views so recycled rows skip lookups.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

class PictureViewHolder {
	final PictureListAdapter adapter;
	PictureViewHolder(PictureListAdapter adapter){
		this.adapter=adapter;
	}
	TextView titleView;
	TextView sizeView;
	ImageView iconView;
}
