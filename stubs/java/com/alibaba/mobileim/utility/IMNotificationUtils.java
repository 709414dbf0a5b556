/* Stand-in for the IM SDK: toast helper (safe from any thread). */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class IMNotificationUtils {
	private IMNotificationUtils() {
	}

	public static void showToast(final String msg, final Context context) {
		if (context == null)
			return;
		Looper main = Looper.getMainLooper();
		if (main == null || Looper.myLooper() == main)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		else
			new Handler(main).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
	}
}
