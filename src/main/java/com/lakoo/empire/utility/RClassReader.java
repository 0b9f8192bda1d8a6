package com.lakoo.empire.utility;

import com.ddle.qihoo.R;

/**
 * Hands out the resource classes of R as values, so that a caller can keep one in a local
 * and read its ids through it (R.drawable drawable = RClassReader.drawable; drawable.icon_lvup2).
 */
public class RClassReader {

	public static final R.drawable drawable = new R.drawable();
	public static final R.drawable drawables = drawable;
	public static final R.drawable drawableIds = drawable;

	public static final R.string string = new R.string();
	public static final R.string strings = string;
	public static final R.string stringIds = string;
	public static final R.string stringRes = string;

	public static final R.id id = new R.id();
	public static final R.layout layout = new R.layout();
	public static final R.anim anim = new R.anim();
	public static final R.array array = new R.array();
}
