/*
 * Holds a music row's four views, found once at inflation, so recycled rows skip lookups.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

class MusicViewHolder {
	final MusicListAdapter adapter;
	MusicViewHolder(MusicListAdapter adapter){
		this.adapter=adapter;
	}
	TextView titleView;
	TextView sizeView;
	ImageView iconView;
	TextView artistView;
}
