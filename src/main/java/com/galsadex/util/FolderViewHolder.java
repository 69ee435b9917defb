/*
 * A row holder tied to one FolderListAdapter; its title, text and icon fields stay null until the
 * adapter sets them.
 */
package com.galsadex.util;

import android.widget.ImageView;
import android.widget.TextView;

	/**
	 * Holds a row's views in its tag so getView does not repeat findViewById on recycled rows.
	 */
	class FolderViewHolder{
		final FolderListAdapter adapter;
		FolderViewHolder(FolderListAdapter adapter){
			this.adapter=adapter;
		}
		TextView titleView;
		TextView textView;
		ImageView iconView;
		
	}
