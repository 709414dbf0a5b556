/*
 * Describes one friend request: the request id sent when agreeing, the other user's profile
 * fields, the agreed state and the direction of the request. isAgreed and type are text codes, not
 * numbers, and contactName is the only field that can be changed after the object is filled.
 */
package com.ixrotor.yaoba.bean;

/**
 * 新的朋友（好友申请）列表中的一项
 */
public class NewFriendInfo {
	/** 好友申请id，同意时上传 */
	private String agreeId;
	/** 对方的用户id */
	private String userId;
	private String nickName;
	private String headImgUrl;
	private String phoneNum;
	private String verifyInfo;
	/** 是否已同意：0未同意，1已同意 */
	private String isAgreed;
	/** 1：别人加我，2：我加别人 */
	private String type;
	/** 匹配到的手机通讯录中的名字 */
	private String contactName;

	public String getAgreeId() {
		return agreeId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getVerifyInfo() {
		return verifyInfo;
	}

	public String getIsAgreed() {
		return isAgreed;
	}

	public String getType() {
		return type;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
}
