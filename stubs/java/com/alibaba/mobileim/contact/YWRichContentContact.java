/* Stand-in for the IM SDK: snapshot of a contact as seen by one user (remark, profile nick, avatar). */
package com.alibaba.mobileim.contact;

public class YWRichContentContact implements IYWDBContact {
	private final String userId, appKey, profileNick, remark, avatar;

	public YWRichContentContact(String userId, String appKey, String profileNick, String remark, String avatar) {
		this.userId = userId == null ? "" : userId;
		this.appKey = appKey == null ? "" : appKey;
		this.profileNick = profileNick == null ? "" : profileNick;
		this.remark = remark == null ? "" : remark;
		this.avatar = avatar == null ? "" : avatar;
	}

	public String getUserId() {
		return userId;
	}

	public String getShowName() {
		if (!remark.trim().isEmpty())
			return remark;
		return profileNick.trim().isEmpty() ? userId : profileNick;
	}

	public String getProfileNick() {
		return profileNick;
	}

	public String getRemark() {
		return remark;
	}

	public String getAvatarPath() {
		return avatar;
	}

	public String getAppKey() {
		return appKey;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IYWContact && userId.equals(((IYWContact) o).getUserId());
	}

	@Override
	public int hashCode() {
		return userId.hashCode();
	}

	@Override
	public String toString() {
		return getShowName();
	}
}
