/*
 * Keeps the application Context in a static field that init sets.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;

/**
 * 保存应用的Context
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		// Only the application Context is stored, so passing an Activity does not keep that
		// Activity alive.
		mContext = context.getApplicationContext();
	}
}
