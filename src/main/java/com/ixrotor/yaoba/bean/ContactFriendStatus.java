/*
 * Holds a phone contact's number, friend status code and user id, with getters only and no
 * setters.
 */
package com.ixrotor.yaoba.bean;

/**
 * 手机通讯录联系人在要吧的状态
 */
public class ContactFriendStatus {
	/** 手机号，与上传的号码相同 */
	private String phoneNum;
	/** 3：已是好友，2：已注册非好友，其它：未注册 */
	private String friendStatus;
	private String userId;

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public String getUserId() {
		return userId;
	}
}
