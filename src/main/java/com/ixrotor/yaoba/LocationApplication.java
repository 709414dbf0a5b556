/*
 * Application singleton that sets up image loading and the AlibabaHelper IM client at startup,
 * then keeps the signed-in user's UserInfo in memory. On launch, if SharedPresUtil already holds a
 * user ID, it posts that ID to YaobaValue.GETUSERINFO through its own HttpRequestUtils. The reply
 * arrives in onSuccessResult, which persists it through saveAccount only when the returned ID
 * still matches the stored one. Other screens read the account through
 * getInstance().getAccountInfo() and can trigger a reload with getUserInfo().
 */
package com.ixrotor.yaoba;

import android.app.Application;

import com.google.gson.Gson;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaValue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用入口：初始化图片加载与云旺，保存当前登录账号
 */
public class LocationApplication extends Application implements JsonRequestCallback {
	/**
	 * Assigned in onCreate and null before the Application has been created.
	 */
	private static LocationApplication instance;
	private UserInfo accountInfo;
	private HttpRequestUtils httpUtils;

	public static LocationApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup, so code those initializers reach can already call
		// getInstance().
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		AlibabaHelper.getInstance(this).init(this);
		httpUtils = new HttpRequestUtils(this, this);
		// 冷启动时按保存的用户ID恢复登录账号
		if (!StringUtils.isBlank(SharedPresUtil.getInstance().getUserId())) {
			getUserInfo();
		}
	}

	public UserInfo getAccountInfo() {
		return accountInfo;
	}

	public void setAccountInfo(UserInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	/** 从服务器重新读取当前用户信息 */
	public void getUserInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", SharedPresUtil.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uses request code 0 and passes false with an empty message; the reply is handled
		// asynchronously in onSuccessResult below.
		httpUtils.jsonRequest(0, json.toString(), YaobaValue.GETUSERINFO, false, "");
	}

	/** 保存登录账号及其资料 */
	public void saveAccount(UserInfo info) {
		SharedPresUtil sp = SharedPresUtil.getInstance();
		sp.setUserId(info.getUserId());
		sp.setUserNickName(info.getNickName());
		sp.setUserGender(info.getGender());
		sp.setUserPhone(info.getPhoneNum());
		sp.setHeadUrl(info.getHeadImgUrl());
		// The ID and head URL are also written to the "userInfo" preferences file, because
		// BirthDayActivity and EditFriendsActivity read "userid" directly from that file.
		sp.setString("isDelete", info.getIsDelete());
		getSharedPreferences("userInfo", MODE_PRIVATE).edit().putBoolean("islogin", true)
				.putString("userid", info.getUserId()).putString("headurl", info.getHeadImgUrl()).commit();
		setAccountInfo(info);
	}

	@Override
	public void onSuccessResult(String result, int flag) throws JSONException {
		UserInfo info = new Gson().fromJson(new JSONObject(result).getString("content"), UserInfo.class);
		// A reply whose ID no longer matches the stored one is dropped, so a response that arrives
		// after the stored user changed never overwrites the current account.
		if (info.getUserId() != null && info.getUserId().equals(SharedPresUtil.getInstance().getUserId())) {
			saveAccount(info);
		}
	}

	/**
	 * Failures leave accountInfo and the stored preferences unchanged.
	 */
	@Override
	public void onErrorResult(String desc, int flag) throws JSONException {
	}
}
