/*
 * A lazily created singleton over one SharedPreferences file, opened from the application
 * instance. It offers typed getters and setters for user profile, account, location and
 * notification values, plus generic boolean and string access. Every setter writes through one
 * shared Editor and commits synchronously, so the value is saved when the setter returns. When a
 * key is absent, getters return a default that differs from key to key.
 */
package com.ixrotor.yaoba.tool;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixrotor.yaoba.LocationApplication;

public class SharedPresUtil {
	private static final String TAG = "SharedPresUtil";

	/**
	 * Holds the single instance, created on the first getInstance call.
	 */
	private static SharedPresUtil mSharedPresUtil;
	private SharedPreferences sp = null;
	private Editor editor = null;

	/**
	 * Needs LocationApplication.getInstance() to be non-null, so getInstance must not run before
	 * the application exists. Mode 0 is MODE_PRIVATE.
	 */
	private SharedPresUtil() {
		sp = LocationApplication.getInstance()
				.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
		// All setters reuse this one Editor. Each commit clears the pending edits, so the next
		// commit applies only the changes made after it.
		editor = sp.edit();
	}

	public static SharedPresUtil getInstance() {
		if (mSharedPresUtil == null) {
			mSharedPresUtil = new SharedPresUtil();
		}
		return mSharedPresUtil;
	}

	/***************************************************************************/
	// 阿里IM账号
	private static final String ALI_IM_ACCOUNT_KEY = "ali_im_account_key";

	public String getAliIMAccount() {
		return sp.getString(ALI_IM_ACCOUNT_KEY, "");
	}

	/**
	 * commit() writes on the calling thread, so a setter called on the main thread blocks until
	 * the file is saved.
	 */
	public void setAliIMAccount(String aliIMAccount) {
		editor.putString(ALI_IM_ACCOUNT_KEY, aliIMAccount);
		editor.commit();
	}

	/***************************************************************************/
	// 阿里IM密码
	private static final String ALI_IM_PASSWORD_KEY = "ali_im_password_key";

	public String getAliIMPassword() {
		return sp.getString(ALI_IM_PASSWORD_KEY, "");
	}

	public void setAliIMPassword(String aliIMPassword) {
		editor.putString(ALI_IM_PASSWORD_KEY, aliIMPassword);
		editor.commit();
	}

	/***************************************************************************/
	// 用户ID
	private static final String USER_ID_KEY = "user_id_key";

	public String getUserId() {
		return sp.getString(USER_ID_KEY, "");
	}

	public void setUserId(String userId) {
		editor.putString(USER_ID_KEY, userId);
		editor.commit();
	}

	/***************************************************************************/
	// 用户昵称
	private static final String USER_NICKNAME_KEY = "user_nick_key";

	public String getUserNickName() {
		return sp.getString(USER_NICKNAME_KEY, "");
	}

	public void setUserNickName(String nickName) {
		editor.putString(USER_NICKNAME_KEY, nickName);
		editor.commit();
	}

	/***************************************************************************/
	// 好友申请列表条目数
	private static final String NEW_FIREND_NUM_KEY = "new_friend_num_key";

	public int getFriendApplyNum() {
		return sp.getInt(NEW_FIREND_NUM_KEY, 0);
	}

	public void setFriendApplyNum(int num) {
		editor.putInt(NEW_FIREND_NUM_KEY, num);
		editor.commit();
	}

	/***************************************************************************/
	// 是否通知好友申请
	private static final String NEW_FIREND_NOTIFY_KEY = "new_friend_notify_key";

	public boolean isNotifyFriendApply() {
		return sp.getBoolean(NEW_FIREND_NOTIFY_KEY, false);
	}

	public void setIsNotifyFriendApply(boolean isNotify) {
		editor.putBoolean(NEW_FIREND_NOTIFY_KEY, isNotify);
		editor.commit();
	}

	/***************************************************************************/
	// 用户性别
	private static final String USER_GENDER_KEY = "user_gender_key";

	public void setUserGender(String gender) {
		editor.putString(USER_GENDER_KEY, gender);
		editor.commit();
	}

	public String getUserGender() {
		// An absent gender reads as "1", not as an empty string like the other string keys.
		return sp.getString(USER_GENDER_KEY, "1");
	}

	/***************************************************************************/
	// 用户手机号
	private static final String USER_PHONE_KEY = "user_phone_key";

	public void setUserPhone(String phone) {
		editor.putString(USER_PHONE_KEY, phone);
		editor.commit();
	}

	public String getUserPhone() {
		return sp.getString(USER_PHONE_KEY, "");
	}

	/***************************************************************************/
	// 用户头像地址
	private static final String USER_HEAD_URL_KEY = "user_head_url_key";

	public void setHeadUrl(String headUrl) {
		editor.putString(USER_HEAD_URL_KEY, headUrl);
		editor.commit();
	}

	public String getHeadUrl() {
		return sp.getString(USER_HEAD_URL_KEY, "");
	}

	/***************************************************************************/
	// 清空配置
	public void clear() {
		setUserId("");
		setUserNickName("");
		// The friend-request count is read before the wipe and written back at the end. It is the
		// only earlier value that survives, and the guide-page flag is the only other key left.
		int num = getFriendApplyNum();
		setIsNotifyFriendApply(false);
		// The clear is applied by the commit inside setBoolean. Android applies clear before the
		// other puts in that commit, so isShowGuidePage is kept as false.
		editor.clear();
		setBoolean("isShowGuidePage", false);
		editor.commit();
		setFriendApplyNum(num);
	}


	/***************************************************************************/
	// 用户当前经度
	private static final String USER_LOCATION_LONGITUDE_KEY = "user_location_longitude_key";

	public String getLongitude() {
		// When the key was never set this returns "-1" rather than empty, so isBlank cannot detect
		// a missing coordinate.
		return sp.getString(USER_LOCATION_LONGITUDE_KEY, "-1");
	}

	public void setLongitude(String longitude) {
		editor.putString(USER_LOCATION_LONGITUDE_KEY, longitude);
		editor.commit();
	}

	/***************************************************************************/
	// 用户当前纬度
	private static final String USER_LOCATION_LATITUDE_KEY = "user_location_latitude_key";

	public String getLatitude() {
		return sp.getString(USER_LOCATION_LATITUDE_KEY, "-1");
	}

	public void setLatitude(String latitude) {
		editor.putString(USER_LOCATION_LATITUDE_KEY, latitude);
		editor.commit();
	}

	/***************************************************************************/
	// 通用读写
	public boolean getBoolean(String key) {
		// The generic boolean defaults to true when the key is absent, unlike the typed boolean
		// getters. For example, getBoolean("isShowGuidePage") is false after clear() but true on a
		// fresh install.
		return sp.getBoolean(key, true);
	}

	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void setString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	// 云旺免打扰开关
	private static final String YW_NOT_DISRUPTED_KEY = "yw_not_disrupted_key";

	public boolean getNotDisrupted() {
		return sp.getBoolean(YW_NOT_DISRUPTED_KEY, false);
	}

	public void setNotDisrupted(boolean open) {
		editor.putBoolean(YW_NOT_DISRUPTED_KEY, open);
		editor.commit();
	}

	/***************************************************************************/
	private static final String SHARED_PREFERENCES_NAME = "yaoba_sp";//本地数据保存文件名： yaoba_sp
}
