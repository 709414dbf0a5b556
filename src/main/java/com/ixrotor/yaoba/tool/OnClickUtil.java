/*
 * Rate-limits repeated actions with one static timestamp shared by both overloads: a call inside
 * the window returns true, any other call restamps the time, so calling either overload resets the
 * window for the other.
 */
package com.ixrotor.yaoba.tool;

public class OnClickUtil {
	private static long lastTime;
	private static final long INTERVAL = 500; // 设置事件间隔 500ms
	
	/**
	 * 判断点击间隔是否过快，是:true 否：false
	 * @return
	 */
	public static boolean isTooFast() {
		boolean too_fast = false;
		long nowTime = System.currentTimeMillis();
		long interval = nowTime - lastTime;
		// A gap of 0 ms counts as allowed. For example, calls at 1000 and 1300 ms give 300 < 500,
		// so the second returns true.
		if (interval > 0 && interval < INTERVAL) {
			too_fast = true;
		} else {
			too_fast = false;
			lastTime = System.currentTimeMillis();
		}
		return too_fast;
	}

	/**
	 * 判断点击间隔是否过快，是:true 否：false
	 * @return
	 */
	public static boolean isTooFast(int interval_time) {
		boolean too_fast = false;
		long nowTime = System.currentTimeMillis();
		long interval = nowTime - lastTime;
		if (interval > 0 && interval < interval_time) {
			too_fast = true;
		} else {
			too_fast = false;
			lastTime = System.currentTimeMillis();
		}
		return too_fast;
	}
}
