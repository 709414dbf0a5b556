/* Stand-in for the IM SDK: logging to android.util.Log. */
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public final class YWLog {
	private YWLog() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
