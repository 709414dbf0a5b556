/* Stand-in for the IM SDK: snapshot of a tribe as seen by one user. */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.YWStore;

public class YWTribe {
	private final long id;
	private final String name, notice, viewer;
	private final YWTribeType type;

	public YWTribe(long id, String name, String notice, YWTribeType type, String viewer) {
		this.id = id;
		this.name = name == null ? "" : name;
		this.notice = notice == null ? "" : notice;
		this.type = type == null ? YWTribeType.CHATTING_GROUP : type;
		this.viewer = viewer == null ? "" : viewer;
	}

	public long getTribeId() {
		return id;
	}

	/** Never null ("" when unnamed). */
	public String getTribeName() {
		return name;
	}

	public String getTribeNotice() {
		return notice;
	}

	public YWTribeType getTribeType() {
		return type;
	}

	/** The viewer's current setting: 0 blocked, 1 receive without alert, 2 receive (default). */
	public int getMsgRecType() {
		return YWStore.getTribeMsgRecType(id, viewer);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof YWTribe && ((YWTribe) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
