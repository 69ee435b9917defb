/*
 * Holds attribute id arrays for four page indicator views and one style array, plus int constants
 * that give each attribute's position in its array. Each constant is the position in the array
 * whose name it starts with: for example, CirclePageIndicator_radius = 5 picks the sixth id in
 * CirclePageIndicator. The constants are plain positions, so reordering an array or inserting into
 * it means renumbering that array's constants.
 */
package com.galsadex.supertooth;

/**
 * Styleable attribute arrays of the page indicator views and the indices of
 * each attribute within its array.
 */
public final class IndicatorStyleable {

	/**
	 * Eight ids, read with indices 0 through 7 below. The id at index 1 also sits at index 0 of
	 * LinePageIndicator, so the same attribute has a different index in each array.
	 */
	public static final int[] CirclePageIndicator = { 16842948, 2130771973, 2130771975 ,2130771977,
			2130771978, 2130771979, 2130771980, 2130771981 };
	public static final int CirclePageIndicator_android_orientation = 0;
	public static final int CirclePageIndicator_centered = 1;
	public static final int CirclePageIndicator_strokeWidth = 2;
	public static final int CirclePageIndicator_fillColor = 3;
	public static final int CirclePageIndicator_pageColor = 4;
	public static final int CirclePageIndicator_radius = 5;
	public static final int CirclePageIndicator_snap = 6 ;
	public static final int CirclePageIndicator_strokeColor = 7;
	
	/**
	 * Six ids for indices 0 to 5. The id at index 1, selectedColor, also appears at index 2 of
	 * TitlePageIndicator and index 0 of UnderlinePageIndicator.
	 */
	public static final int[] LinePageIndicator = { 2130771973, 2130771974,
			2130771975, 2130771976, 2130771982, 2130771983 };
	public static final int LinePageIndicator_centered = 0;
	public static final int LinePageIndicator_selectedColor = 1;
	public static final int LinePageIndicator_strokeWidth = 2;
	public static final int LinePageIndicator_unselectedColor = 3;
	public static final int LinePageIndicator_lineWidth = 4;
	public static final int LinePageIndicator_gapWidth = 5;

	/**
	 * Thirteen ids, one for each of the constants 0 through 12 below, in the same order.
	 */
	public static final int[] TitlePageIndicator = { 16842901, 16842904,
			2130771974, 2130771984, 2130771985, 2130771986, 2130771987,
			2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
			2130771993 };
	public static final int TitlePageIndicator_android_textSize = 0;
	public static final int TitlePageIndicator_android_textColor = 1;
	public static final int TitlePageIndicator_selectedColor = 2;
	public static final int TitlePageIndicator_clipPadding = 3;
	public static final int TitlePageIndicator_footerColor = 4;
	public static final int TitlePageIndicator_footerLineHeight = 5;
	public static final int TitlePageIndicator_footerIndicatorStyle = 6;
	public static final int TitlePageIndicator_footerIndicatorHeight = 7;
	public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
	public static final int TitlePageIndicator_footerPadding = 9;
	public static final int TitlePageIndicator_selectedBold = 10;
	public static final int TitlePageIndicator_titlePadding = 11;
	public static final int TitlePageIndicator_topPadding = 12;

	/**
	 * Four ids for indices 0 to 3. Its selectedColor id is the same value used by the Line and
	 * Title arrays.
	 */
	public static final int[] UnderlinePageIndicator = { 2130771974,
			2130771994, 2130771995, 2130771996 };
	public static final int UnderlinePageIndicator_selectedColor = 0;
	public static final int UnderlinePageIndicator_fades = 1;
	public static final int UnderlinePageIndicator_fadeDelay = 2;
	public static final int UnderlinePageIndicator_fadeLength = 3;

	/**
	 * Five ids, one per indicator style constant below, numbered 0 through 4.
	 */
	public static final int[] ViewPagerIndicator = { 2130771968, 2130771969,
			2130771970, 2130771971, 2130771972 };
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
}
