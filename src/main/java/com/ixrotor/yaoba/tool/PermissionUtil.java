/*
 * Reports whether permissions are granted, through PackageManager for ordinary permissions or
 * through AppOpsManager for app operations, and can open the system location settings screen.
 * Location counts as granted when either fine or coarse location is held, and each result is
 * logged.
 */
package com.ixrotor.yaoba.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

/**
 * 安卓权限检测
 * 1.检查用户定位权限是否打开
 * 2.检查普通权限和特殊权限是否打开
 */
public class PermissionUtil {
	private static final String TAG = "PermissionUtil";

	/**
	 * 检测用户定位权限是否打开
	 *
	 * @return true：已打开定位权限 false：未打开定位权限
	 */
	public static boolean checkLocationPermission(Context context) {
		boolean isOpenGps = false;
		/** 检测是否拥有GPS定位权限 */
		isOpenGps = checkCommonPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
		if (isOpenGps) {
			Log.d(TAG, "已拥有GPS定位权限");
		} else {
			Log.w(TAG, "未拥有GPS定位权限");
		}

		/** 检测是否拥有网络定位权限 */
		boolean isOpenNetwork = false;
		isOpenNetwork = checkCommonPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (isOpenNetwork) {
			Log.d(TAG, "已拥有网络定位权限");
		} else {
			Log.w(TAG, "未拥有网络定位权限");
		}

		// True if either permission is held, so coarse-only access still passes; a caller that
		// needs fine location must check it separately.
		return isOpenGps || isOpenNetwork;
	}

	public static void gotoLocServiceSettings(Context context) {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// needs the new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 安卓普通权限检测方法
	 *
	 * @param context 上下文对象
	 * @param pkgName 校验权限的包名
	 * @param permName 权限名称，使用系统提供的常量
	 * @return true：已拥有权限  false：未拥有权限
	 */
	public static boolean checkCommonPermission(Context context, String pkgName, String permName) {
		PackageManager packageManager = context.getPackageManager();

		if (packageManager.checkPermission(permName, pkgName)
				== packageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 安卓普通权限检测方法
	 *
	 * @param context 上下文对象
	 * @param permName 权限名称，使用系统提供的常量
	 * @return true：已拥有权限  false：未拥有权限
	 */
	public static boolean checkCommonPermission(Context context, String permName) {
		// Checks against the fixed package name given here, not against the context's own package
		// name.
		return checkCommonPermission(context, "com.ixrotor.yaoba", permName);
	}

	/**
	 * 特殊权限检测方法（通过AppOpsManager检测）
	 *
	 * @param context 上下文对象
	 * @param operation 权限名称
	 * @return true：已拥有权限  false：未拥有权限
	 */
	@SuppressLint("NewApi")
	public static boolean checkAppOpt(Context context, String operation) {
			AppOpsManager appOpsManager = (AppOpsManager) context
					.getSystemService(Context.APP_OPS_SERVICE);
			// checkOpNoThrow returns a mode instead of throwing. Any mode other than MODE_ALLOWED,
			// including MODE_DEFAULT, is reported as not granted.
			int mode = appOpsManager.checkOpNoThrow(
					operation, Process.myUid(), context.getPackageName());
			if (mode == AppOpsManager.MODE_ALLOWED) {
				return true;
			} else {
				return false;
			}
	}
}
