/*
 * Holds one interest group row: id, name, description, member count as text, a join flag and an
 * icon. It has getters only, so no method of this class changes its fields.
 */
package com.ixrotor.yaoba.bean;

/**
 * 兴趣部落列表项（getGroupList.do）
 */
public class BuluoIntroduce {
	private String groupId;
	private String groupName;
	private String content;
	private String number;
	private int isJoin;// 0:未加入 1:已加入
	private String icon;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getContent() {
		return content;
	}

	public String getNumber() {
		return number;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public String getIcon() {
		return icon;
	}
}
