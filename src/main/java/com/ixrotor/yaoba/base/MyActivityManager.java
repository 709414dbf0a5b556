/*
 * Lazily created singleton that keeps live activities in creation order. Every method takes the
 * lock, so updates from BaseActivity and lookups do not interleave.
 */
package com.ixrotor.yaoba.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的界面
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 最近打开的该类界面，没有则为null */
	public synchronized Activity getActivity(Class<?> cls) {
		// Scans from the end to return the newest match. The class must be equal, so subclasses do
		// not match, and activities that are finishing are skipped.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity act = activities.get(i);
			if (act.getClass().equals(cls) && !act.isFinishing()) {
				return act;
			}
		}
		return null;
	}
}
