/* Stand-in for the IM SDK: what createTribe creates. */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

public class YWTribeCreationParam {
	private String tribeName = "", notice = "";
	private List<String> users = new ArrayList<>();
	private YWTribeType tribeType = YWTribeType.CHATTING_GROUP;

	public YWTribeCreationParam() {
	}

	public void setTribeName(String tribeName) {
		this.tribeName = tribeName;
	}

	public String getTribeName() {
		return tribeName;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNotice() {
		return notice;
	}

	public void setUsers(List<String> users) {
		this.users = users == null ? new ArrayList<String>() : new ArrayList<>(users);
	}

	public List<String> getUsers() {
		return users;
	}

	public void setTribeType(YWTribeType tribeType) {
		this.tribeType = tribeType;
	}

	public YWTribeType getTribeType() {
		return tribeType;
	}
}
