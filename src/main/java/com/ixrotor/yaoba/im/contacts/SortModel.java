/*
 * One entry in the contact or friend lists, holding the name, number, avatar, user id, remark,
 * sort letter, contact status and checked flag that the list adapters bind and group by.
 */
package com.ixrotor.yaoba.im.contacts;

import java.io.Serializable;

/**
 * 通讯录/好友列表中的一项，按拼音首字母分组显示
 */
public class SortModel implements Serializable {

	/**
	 * Fixed serial version so that serialized instances stay compatible while the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String iconUrl;
	private String userId;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String remarkName = "";
	/** 拼音首字母，A-Z或# */
	private String sortLetters;
	/** 通讯录联系人状态：3是好友，2已注册非好友，其它未注册 */
	private String contactStatus;
	/**
	 * Only read here through isChecked; code outside this class must set it through setIsChecked.
	 */
	private boolean isChecked = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemarkName() {
		// Never returns null: a remark set to null reads back as "".
		return remarkName == null ? "" : remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getContactStatus() {
		return contactStatus;
	}

	public void setContactStatus(String contactStatus) {
		this.contactStatus = contactStatus;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/** 列表中显示的名字：有备注显示备注，否则显示昵称 */
	String getShowName() {
		// A remark that is only whitespace counts as missing, so for a remark of "  " the name is
		// shown instead; the remark is returned untrimmed.
		if (remarkName != null && remarkName.trim().length() > 0) {
			return remarkName;
		}
		return name;
	}
}
