/*
 * Bound to one UserIconAdapter; button stays null until the adapter assigns the row's view.
 */
package com.galsadex.util;

import android.widget.ImageButton;

/**
 * Row holder for UserIconAdapter: the avatar's ImageButton.
 */
class ImageButtonHolder {
	final UserIconAdapter adapter;
	ImageButton button;

	ImageButtonHolder(UserIconAdapter adapter) {
		this.adapter = adapter;
	}
}
