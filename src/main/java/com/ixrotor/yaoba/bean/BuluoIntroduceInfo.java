/*
 * Holds a group's details plus its leader's name, age, bio, avatar, id and gender. Every field
 * except groupLeaderGender has a getter and a setter; the gender has a getter only.
 */
package com.ixrotor.yaoba.bean;

/**
 * 部落详情（getGroupInfo.do）
 */
public class BuluoIntroduceInfo {
	private String groupLeaderName;
	private String content;
	/**
	 * Age is kept as text, not a number, and is returned unchanged.
	 */
	private String groupLeaderAge;
	private String groupLeaderContent;
	private String groupLeaderHeadImgUrl;
	private String groupLeaderId;
	private int groupLeaderGender;// 1:男 2:女
	private String groupName;
	private String img;
	/**
	 * Member count is a string, as in BuluoIntroduce.
	 */
	private String number;

	public String getGroupLeaderName() {
		return groupLeaderName;
	}

	public void setGroupLeaderName(String groupLeaderName) {
		this.groupLeaderName = groupLeaderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroupLeaderAge() {
		return groupLeaderAge;
	}

	public void setGroupLeaderAge(String groupLeaderAge) {
		this.groupLeaderAge = groupLeaderAge;
	}

	public String getGroupLeaderContent() {
		return groupLeaderContent;
	}

	public void setGroupLeaderContent(String groupLeaderContent) {
		this.groupLeaderContent = groupLeaderContent;
	}

	public String getGroupLeaderHeadImgUrl() {
		return groupLeaderHeadImgUrl;
	}

	public void setGroupLeaderHeadImgUrl(String groupLeaderHeadImgUrl) {
		this.groupLeaderHeadImgUrl = groupLeaderHeadImgUrl;
	}

	public String getGroupLeaderId() {
		return groupLeaderId;
	}

	public void setGroupLeaderId(String groupLeaderId) {
		this.groupLeaderId = groupLeaderId;
	}

	/**
	 * Returns the raw code. Values other than the ones noted on the field are passed through
	 * unchanged.
	 */
	public int getGroupLeaderGender() {
		return groupLeaderGender;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
