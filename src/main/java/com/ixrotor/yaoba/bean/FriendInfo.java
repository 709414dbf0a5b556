/*
 * Holds a user's id, nickname, avatar URL, remark name, friend status and live place. friendStatus
 * and livePlace have getters but no setters.
 */
package com.ixrotor.yaoba.bean;

/**
 * 好友列表、用户搜索接口返回的用户信息
 */
public class FriendInfo {
	private String userId;
	private String nickName;
	private String headImgUrl;
	/** 备注名，没有备注时为"" */
	private String remarkName = "";
	/** 好友状态：1可加好友，2等待验证，3已是好友，4对方请求加我为好友 */
	private String friendStatus;
	private String livePlace;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getRemarkName() {
		// Maps null to "", so callers never get null even if a setter call or deserialization
		// writes null over the default.
		return remarkName == null ? "" : remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public String getLivePlace() {
		return livePlace;
	}
}
