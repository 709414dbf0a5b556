/*
 * Schedules and cancels repeated starts of a service through AlarmManager. Both public paths build
 * the same intent (target class, action, request code 0), so the PendingIntent made when stopping
 * matches the one registered when starting, and cancel removes that alarm.
 */
package com.ixrotor.yaoba.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * 轮询工具
 */
public class PollingUtils {

	//默认间隔（秒数）
	private static final long POLLING_DURATION = 5;
	
	private static final String TAG = "PollingUtils";
	public static final String ACTION_NEW_FRIEND = "com.ixrotor.yaoba.action.new.friend.apply";
	/**
	 * 开启轮询服务
	 */
	public static void startPollingService(Context context, Class<?> cls) {
		startPollingService(context, POLLING_DURATION, cls, ACTION_NEW_FRIEND);
	}
	
	/**
	 * 开启轮询服务
	 * @param duration 间隔的秒数
	 */
	public static void startPollingService(Context context, long duration,
			Class<?> cls, String action) {
		Log.d(TAG, "startPollingService");
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent
				.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The first start fires at the current elapsed time, that is at once; ELAPSED_REALTIME
		// does not wake a sleeping device.
		long triggerAtTime = SystemClock.elapsedRealtime();
		// 重复提醒
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				1000 * duration, pendingIntent);
	}

	/**
	 * 停止轮询服务
	 */
	public static void stopPollingService(Context context, Class<?> cls) {
		stopPollingService(context, cls, ACTION_NEW_FRIEND);
	}
	
	/**
	 * 停止轮询服务
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		Log.d(TAG, "stopPollingService");
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Does nothing if no matching alarm is set.
		manager.cancel(pendingIntent);
	}
}
