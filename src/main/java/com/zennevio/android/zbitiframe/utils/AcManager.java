/*
 * Tracks activities in a static weak-keyed set, so they can all be finished and the process ended
 * together. exitAPP needs two calls within two seconds before it does so.
 */
package com.zennevio.android.zbitiframe.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AcManager {
	/**
	 * Static set with weak keys, so a finished activity is not held here until exit.
	 */
	private static Set<Activity> tasks = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	/**
	 * Starts at zero, so the first exitAPP call shows the toast.
	 */
	private static long exitTime = 0;

	public static void addTask(Activity task) {
		tasks.add(task);
	}

	public static void exit() {
		for (Activity task : tasks) {
			if (!task.isFinishing()) {
				task.finish();
			}
		}
		System.exit(0);
	}
	public static void exitAPP(Context ac){
		// A second call 1500 ms after the first exits. A call 2500 ms later shows the toast again
		// and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(ac.getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			exit();
		}
	}
}
