/*
 * Draws a row or column of page circles for a ViewPager and moves a filled marker over them as the
 * pager scrolls. The constructor reads sizes and colours once. setViewPager makes this view the
 * pager's page-change listener, and its three callbacks store the page, offset and scroll state
 * that onDraw turns into positions. onMeasure and onDraw both read the page count from the pager's
 * adapter, so the pager needs an adapter before this view is measured or drawn.
 */
package com.galsadex.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galsadex.supertooth.IndicatorStyleable;
import com.galsadex.supertooth.R;

/**
 * One circle per page of the pager, the current page's circle filled. Its look comes from the
 * CirclePageIndicator attributes in IndicatorStyleable, or from the theme's
 * vpiCirclePageIndicatorStyle.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	/**
	 * Any orientation value other than 0 is drawn as a vertical column.
	 */
	private static final int HORIZONTAL = 0;
	private ViewPager viewPager;
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int orientation;
	private boolean centered;
	private boolean snap;
	private int currentPage;
	private int snapPage;
	private float pageOffset;
	private int scrollState;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The fallback sizes are in dp, and density turns them into pixels, e.g. a 3 dp radius at
		// density 2.0 becomes 6 px.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, IndicatorStyleable.CirclePageIndicator,
				R.attr.vpiCirclePageIndicatorStyle, 0);
		orientation = a.getInt(IndicatorStyleable.CirclePageIndicator_android_orientation, HORIZONTAL);
		centered = a.getBoolean(IndicatorStyleable.CirclePageIndicator_centered, true);
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(a.getColor(IndicatorStyleable.CirclePageIndicator_pageColor, 0x00000000));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(IndicatorStyleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
		strokePaint.setStrokeWidth(a.getDimension(IndicatorStyleable.CirclePageIndicator_strokeWidth, 1 * density));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(IndicatorStyleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		radius = a.getDimension(IndicatorStyleable.CirclePageIndicator_radius, 3 * density);
		snap = a.getBoolean(IndicatorStyleable.CirclePageIndicator_snap, false);
		// The typed array goes back to its pool only after its last read, because it must not be
		// read afterwards.
		a.recycle();
	}

	@Override
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces whatever page-change listener the pager had, and invalidate redraws with
		// the new page count.
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or an empty adapter the view stays blank.
		if (viewPager == null || viewPager.getAdapter().getCount() == 0) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// The long values run along the row of circles and the short ones across it, so one
		// drawing path serves both orientations.
		int longSize, paddingBefore, paddingAfter, shortPadding;
		if (orientation == HORIZONTAL) {
			longSize = getWidth();
			paddingBefore = getPaddingLeft();
			paddingAfter = getPaddingRight();
			shortPadding = getPaddingTop();
		} else {
			longSize = getHeight();
			paddingBefore = getPaddingTop();
			paddingAfter = getPaddingBottom();
			shortPadding = getPaddingLeft();
		}
		// Circles are three radii apart, centre to centre.
		float step = radius * 3;
		// The first centre sits one radius inside the padding on both axes.
		float shortOffset = shortPadding + radius;
		float longOffset = paddingBefore + radius;
		if (centered) {
			// Centring example: width 100, no padding, radius 3 and 3 pages give a step of 9 and
			// longOffset = 3 + 50 - 13.5 = 39.5, so the centres fall at 39.5, 48.5 and 57.5.
			longOffset += (longSize - paddingBefore - paddingAfter) / 2.0f - count * step / 2.0f;
		}
		// The stroke is drawn centred on the radius, so shrinking the page fill by half the stroke
		// width keeps the fill inside the ring.
		float pageRadius = radius - strokePaint.getStrokeWidth() / 2.0f;
		for (int i = 0; i < count; i++) {
			float along = longOffset + i * step;
			float x = orientation == HORIZONTAL ? along : shortOffset;
			float y = orientation == HORIZONTAL ? shortOffset : along;
			canvas.drawCircle(x, y, pageRadius, pagePaint);
			// A zero stroke width draws no ring.
			if (strokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(x, y, radius, strokePaint);
			}
		}
		// With snap the filled circle jumps page by page, otherwise it slides with the scroll.
		float along = longOffset + (snap ? snapPage : currentPage + pageOffset) * step;
		// The marker is drawn after all the rings, so it lies on top of them.
		canvas.drawCircle(orientation == HORIZONTAL ? along : shortOffset,
				orientation == HORIZONTAL ? shortOffset : along, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Along the row the size is count circles of two radii each, one-radius gaps between them,
		// and 1 extra for float truncation, so 3 pages at radius 3 give 18 + 6 + 1 = 25 px before
		// padding. With no pager, max keeps the gap term at zero.
		int count = viewPager == null ? 0 : viewPager.getAdapter().getCount();
		int along = (int) (count * 2 * radius + Math.max(count - 1, 0) * radius + 1);
		int across = (int) (2 * radius + 1);
		if (orientation == HORIZONTAL) {
			// resolveSize keeps this requested size within what the parent's spec allows.
			setMeasuredDimension(resolveSize(along + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(across + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(across + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(along + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// This is called again and again during a drag; offset is the fraction toward position +
		// 1, which onDraw adds when snap is off.
		currentPage = position;
		pageOffset = offset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap, a selection made during a scroll is ignored, because onPageScrolled
		// already moves the marker. With snap, or when the pager is idle, both page fields jump at
		// once.
		if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			snapPage = position;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The state is only stored here; onPageSelected reads it to choose between jumping and
		// following the scroll.
		scrollState = state;
	}
}
