/* Stand-in for the IM SDK: registry of advice (UI customisation) classes, bound once at application start. */
package com.alibaba.mobileim.aop;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdviceBinder {
	private static final List<Class<?>> bound = new ArrayList<>();

	private AdviceBinder() {
	}

	/** Registers a subclass of IMChattingPageUI, IMChattingPageOperateion, IMConversationListUI or IMNotification; per kind the latest bound wins. */
	public static synchronized void bind(Class<?> adviceClass) {
		if (adviceClass != null) {
			bound.remove(adviceClass);
			bound.add(adviceClass);
		}
	}

	/** A new instance (made with a Pointcut) of the latest bound class of that kind, or null. */
	public static <T> T create(Class<T> kind) {
		Class<?> found = null;
		synchronized (AdviceBinder.class) {
			for (int i = bound.size() - 1; i >= 0 && found == null; i--)
				if (kind.isAssignableFrom(bound.get(i)))
					found = bound.get(i);
		}
		if (found == null)
			return null;
		try {
			return kind.cast(found.getConstructor(Pointcut.class).newInstance(new Pointcut()));
		} catch (ReflectiveOperationException | RuntimeException e) {
			Log.w("AdviceBinder", "cannot create " + found.getName(), e);
			return null;
		}
	}
}
