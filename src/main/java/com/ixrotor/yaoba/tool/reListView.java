/*
 * A ListView that measures itself tall enough to show every row, for placing inside another
 * scrolling container.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView，高度随内容撑开，用于嵌在列表项中
 */
public class reListView extends ListView {

	public reListView(Context context) {
		super(context);
	}

	public reListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public reListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps the mode in its top two bits, so the largest size it can carry is
		// Integer.MAX_VALUE >> 2. Asking for AT_MOST that size makes ListView measure all its rows
		// and take their full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
