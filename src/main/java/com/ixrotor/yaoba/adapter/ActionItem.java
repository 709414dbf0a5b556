package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 单个弹出框item
 */
public class ActionItem {

	public CharSequence mTitle;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param titleId
	 */
	public ActionItem(Context context, int titleId) {
		// Resolves the string resource once at construction, so later locale or resource changes
		// do not update this title.
		mTitle = context.getResources().getText(titleId);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param title
	 */
	public ActionItem(Context context, CharSequence title) {
		mTitle = title;
	}

	public ActionItem(CharSequence title) {
		mTitle = title;
	}

	/**
	 * 初始化
	 * 
	 * @param icon
	 * @param title
	 */
	public ActionItem(Drawable icon, CharSequence title) {
		// The icon is not stored; only the title is kept.
		mTitle = title;
	}

	public void setItemTv(CharSequence tv) {
		mTitle = tv;
	}
}
