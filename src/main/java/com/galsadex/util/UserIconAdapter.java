/*
 * Supplies buttons for selectable user icons, where each item in iconIds is a drawable resource
 * id. For every row, getView decodes that resource, rounds its corners with a 10-pixel radius,
 * sets the result as the button background and attaches a ChangePicClickListener holding the row's
 * position. That listener reaches back through the package-visible context field to broadcast the
 * choice.
 */
package com.galsadex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.galsadex.supertooth.R;

import java.util.ArrayList;

public class UserIconAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList iconIds;
	private int position;
	private int selectedIndex = -1;
	/**
	 * Read by ChangePicClickListener to send its broadcast, so it has to stay visible within the
	 * package.
	 */
	Context context;

	public UserIconAdapter(Context context, ArrayList iconIds) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.iconIds = iconIds;

		this.context = context;
	}



	/**
	 * 将图片裁剪为圆角
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		// The opaque rounded rectangle acts as a mask: with SRC_IN, the bitmap drawn next keeps
		// its pixels only where the rectangle was painted, leaving the corners transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return output;
	}

	public int getCount() {
		return iconIds.size();
	}

	public Object getItem(int position) {
		return iconIds.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		this.position = position;

		ImageButtonHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_list, null);
			holder = new ImageButtonHolder(this);
			holder.button = (ImageButton) convertView.findViewById(R.id.f_icon);
			convertView.setTag(holder);

		} else {
			holder = (ImageButtonHolder) convertView.getTag();
		}

		// Decoded afresh on each call with no caching, and the cast requires every list element to
		// be an Integer.
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				(Integer) iconIds.get(position));
		icon = roundCorners(icon, 10);
		BitmapDrawable bd = new BitmapDrawable(icon);

		holder.button.setBackgroundDrawable(bd);
		holder.button.setPadding(0, 0, 0, 0);
		// A new listener is attached on every bind, so a recycled button reports the position it
		// was last bound to.
		holder.button.setOnClickListener(new ChangePicClickListener(UserIconAdapter.this,position));

		return convertView;
	}


}
