/*
 * Writes error-level log lines only while the static isDebug flag is true.
 */
package com.ixrotor.yaoba.tool;

import android.util.Log;

public class MyLog {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null message into "null", because Log.e does not accept a
			// null message.
			Log.e(tag, String.valueOf(msg));
		}
	}
}
