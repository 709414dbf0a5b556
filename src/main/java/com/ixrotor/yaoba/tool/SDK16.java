/*
 * Wraps View.postOnAnimation in a class marked for API level 16.
 */
package com.ixrotor.yaoba.tool;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
