/*
 * Wraps a user id and app key as an IM SDK contact whose display name is the user id and whose
 * avatar path is empty.
 */
package com.ixrotor.yaoba.im;

import com.alibaba.mobileim.contact.IYWDBContact;

/**
 * 同步到云旺联系人缓存中的联系人，以userId区分
 */
public class YWDBContactImpl implements IYWDBContact {

	private String userId;
	private String appKey;

	public YWDBContactImpl(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getShowName() {
		return userId;
	}

	@Override
	public String getAvatarPath() {
		return "";
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	/**
	 * Equal to any IYWDBContact with the same user id, whatever its class or app key; hashCode
	 * uses the same id, so hash-based sets and maps treat such contacts as one.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof IYWDBContact)) {
			return false;
		}
		String otherId = ((IYWDBContact) o).getUserId();
		return userId == null ? otherId == null : userId.equals(otherId);
	}

	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
}
