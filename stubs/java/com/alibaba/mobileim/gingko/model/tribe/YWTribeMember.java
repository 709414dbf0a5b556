/* Stand-in for the IM SDK: snapshot of a tribe member. Role 1 = owner, 2 = manager, 3 = member. */
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMember {
	private final long tribeId;
	private final String userId, tribeNick, showName, avatar;
	private final int role;

	public YWTribeMember(long tribeId, String userId, int role, String tribeNick, String showName, String avatar) {
		this.tribeId = tribeId;
		this.userId = userId == null ? "" : userId;
		this.role = role;
		this.tribeNick = tribeNick == null ? "" : tribeNick;
		this.showName = showName == null ? this.userId : showName;
		this.avatar = avatar == null ? "" : avatar;
	}

	public String getUserId() {
		return userId;
	}

	public String getShowName() {
		return showName;
	}

	public String getAvatarPath() {
		return avatar;
	}

	public String getTribeNick() {
		return tribeNick;
	}

	public int getTribeRole() {
		return role;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof YWTribeMember && ((YWTribeMember) o).tribeId == tribeId && ((YWTribeMember) o).userId.equals(userId);
	}

	@Override
	public int hashCode() {
		return Long.hashCode(tribeId) * 31 + userId.hashCode();
	}

	@Override
	public String toString() {
		return showName;
	}
}
