/*
 * Checks login by whether the application holds account info; the Activity overload also opens
 * LoginActivity when it is missing, then returns false.
 */
package com.ixrotor.yaoba.tool;

import android.app.Activity;
import android.content.Intent;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.LoginActivity;

public class LoginCheck {
	
	public static boolean isLogined(Activity act){
		if(LocationApplication.getInstance().getAccountInfo() == null){
			act.startActivity(new Intent(act, LoginActivity.class));
			return false;
		}
		return true;
	}
	
	public static boolean isLogined(){
		return LocationApplication.getInstance().getAccountInfo() != null;
	}
}
