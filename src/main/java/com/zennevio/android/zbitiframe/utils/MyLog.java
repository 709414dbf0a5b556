/*
 * Shared logger, created on first use, that writes info and error messages under one fixed tag
 * through Android's Log.
 */
package com.zennevio.android.zbitiframe.utils;

import android.util.Log;

public class MyLog {
	private static MyLog logger;
	private String tag = "zbitiframe";

	public static MyLog getLogger() {
		if (logger == null) {
			logger = new MyLog();
		}
		return logger;
	}

	public void i(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
