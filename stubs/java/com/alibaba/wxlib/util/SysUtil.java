/* Stand-in for the IM SDK: process helpers and the application context the IM service uses. */
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public final class SysUtil {
	private static volatile Application application;

	private SysUtil() {
	}

	public static void setApplication(Application app) {
		if (app != null)
			application = app;
	}

	/** There is no separate push-service process here. */
	public static boolean isTCMSServiceProcess(Context context) {
		return false;
	}

	/** The application given to setApplication / YWAPI.init, else the running one; null off-device. */
	public static Application getApplication() {
		if (application == null) {
			try {
				application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
				return null;
			}
		}
		return application;
	}
}
