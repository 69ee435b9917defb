/*
 * Binds each position of a file browser list to a recycled row holding an icon, a title and a
 * description. The row's look comes from the file at paths[position]. Folders get a folder icon;
 * files get an icon for the media type FileUtils reports, or in mode 1 a decoded thumbnail for
 * images. Outside the /sdcard root, position 0 is a fixed up-one-level row.
 */
package com.galsadex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.supertooth.R;

import java.io.File;
import java.util.List;

/**
 * Adapter for a file browser list. entries, paths and descriptions are parallel lists read at the
 * same index, so they must stay the same length.
 */
public class FolderListAdapter extends BaseAdapter {
	/**
	 * A value of 1 turns on per-bind image thumbnails; any other value uses the generic image
	 * icon.
	 */
	private int thumbnailMode = 0;
	private LayoutInflater inflater = null;
	private Bitmap folderIcon, fileIcon;
	/**
	 * Read only for file rows and cast to CharSequence; folder rows and the up row show empty
	 * text.
	 */
	private List descriptions;
	/**
	 * Elements are read with toString, so any element type works as long as it prints as a path.
	 */
	private List paths;
	/**
	 * Its size is the row count, and getItem returns its elements; the rows themselves are drawn
	 * from paths and descriptions.
	 */
	private List entries;
	private Bitmap imageIcon, audioIcon, videoIcon, apkIcon;

	/**
	 * The lists are stored, not copied, so later changes by the caller show up after
	 * notifyDataSetChanged.
	 */
	public FolderListAdapter(Context context, List entries, List paths,
			List descriptions, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.entries = entries;
		this.paths = paths;
		this.descriptions = descriptions;
		this.thumbnailMode = mode;

		// The type icons are decoded once here and shared by every row, so binding a row never
		// decodes a resource.
		folderIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.folder);
		fileIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.file);
		imageIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.image);
		audioIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.audio);
		videoIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.video);
		apkIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.apk);

	}

	public int getCount() {
		// The row count comes from entries, so paths, and descriptions for file rows, must be at
		// least this long.
		return entries.size();
	}

	public Object getItem(int position) {
		return entries.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the lists change.
		return position;
	}

	/**
	 * Every branch below sets the icon and both texts because rows are recycled; a branch that
	 * skipped one would show the previous row's value.
	 */
	public View getView(int position, View slotView, ViewGroup parent) {
		final FolderViewHolder holder;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// kept in the tag.
		if (slotView == null) {
			slotView = inflater.inflate(R.layout.night_item, null);
			holder = new FolderViewHolder(this);
			holder.titleView = (TextView) slotView.findViewById(R.id.f_title);
			holder.textView = (TextView) slotView.findViewById(R.id.f_text);
			holder.iconView = (ImageView) slotView.findViewById(R.id.f_icon);
			slotView.setTag(holder);
		} else {
			holder = (FolderViewHolder) slotView.getTag();
		}
		// Directly under /sdcard (with or without a trailing slash) every position is a real
		// entry. Anywhere else position 0 is always the up-one-level row, and its path only feeds
		// this parent check.
		final File myFile = new File(paths.get(position).toString());
		// 在/sdcard根目录下没有"返回上一级"的条目
		if (myFile.getParent().equals("/sdcard/")
				|| myFile.getParent().equals("/sdcard")) {
			final File tempFile = new File(paths.get(position).toString());
			holder.titleView.setText(tempFile.getName());
			// The media type is only used for files; directories ignore it.
			String mediaType = FileUtils.getMediaType(tempFile, false);
			if (tempFile.isDirectory()) {

				holder.iconView.setImageBitmap(folderIcon);
				// The description is cleared because a recycled row may still show a file's text.
				holder.textView.setText("");
			} else {
				// Descriptions must be CharSequence values, or this cast throws.
				holder.textView.setText((CharSequence) this.descriptions
						.get(position));
				if ("image".equals(mediaType)) {
					// Mode 1 decodes a sampled thumbnail from disk on every bind, with no caching;
					// a null decode falls back to the generic image icon.
					if (this.thumbnailMode == 1) {
						Bitmap b = FileUtils.decodeThumbnail(tempFile);
						if (b != null) {
							holder.iconView.setImageBitmap(b);
						} else {
							holder.iconView.setImageBitmap(imageIcon);
						}
					} else {
						holder.iconView.setImageBitmap(imageIcon);
					}
				} else if ("audio".equals(mediaType)) {
					holder.iconView.setImageBitmap(audioIcon);
				} else if ("video".equals(mediaType)) {
					holder.iconView.setImageBitmap(videoIcon);
				} else if ("apk".equals(mediaType)) {
					holder.iconView.setImageBitmap(apkIcon);
				} else {
					// Any other or unknown type gets the generic file icon.
					holder.iconView.setImageBitmap(fileIcon);
				}
			}

		} else {
			// Position 0 shows the fixed up-one-level row and ignores the description list.
			if (position == 0) {
				// For /sdcard/DCIM/a.jpg the parent is /sdcard/DCIM, so this branch is taken and
				// position 0 becomes the up row. setImageResource loads the drawable on every
				// bind, unlike the shared bitmaps.
				holder.iconView.setImageResource(R.drawable.upper);
				holder.titleView.setText(R.string.upper_story);
				holder.textView.setText("");
			} else {
				// Same handling as in the root branch above, for positions after the up row.
				final File tempFile = new File(paths.get(position).toString());
				holder.titleView.setText(tempFile.getName());

				String mediaType = FileUtils.getMediaType(tempFile, false);

				if (tempFile.isDirectory()) {

					holder.iconView.setImageBitmap(folderIcon);
					holder.textView.setText("");

				} else {
					holder.textView.setText((CharSequence) this.descriptions
							.get(position));
					if ("image".equals(mediaType)) {
						if (this.thumbnailMode == 1) {
							Bitmap b = FileUtils.decodeThumbnail(tempFile);
							if (b != null) {
								holder.iconView.setImageBitmap(b);
							} else
								holder.iconView.setImageBitmap(imageIcon);
						}

						else {
							holder.iconView.setImageBitmap(imageIcon);
						}
					} else if ("audio".equals(mediaType)) {
						holder.iconView.setImageBitmap(audioIcon);
					} else if ("video".equals(mediaType)) {
						holder.iconView.setImageBitmap(videoIcon);
					} else if ("apk".equals(mediaType)) {
						holder.iconView.setImageBitmap(apkIcon);
					} else {
						holder.iconView.setImageBitmap(fileIcon);
					}

				}
			}
		}
		// The same view is returned whether it was new or recycled, so the list keeps reusing it.
		return slotView;
	}

}
