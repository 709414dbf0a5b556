/*
 * Reports whether the device currently has a connected active network, using the application
 * Context.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrotor.yaoba.LocationApplication;

public class NetUtil {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) LocationApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is still connecting, counts as unavailable.
		return info != null && info.isConnected();
	}
}
