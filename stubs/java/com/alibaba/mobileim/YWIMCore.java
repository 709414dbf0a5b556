/* Stand-in for the IM SDK: core (account) of one user's kit. */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.login.IYWConnectionListener;

public class YWIMCore implements YWAccount {
	private final String userId;
	private final IYWContactService contacts;

	YWIMCore(String userId, IYWContactService contacts) {
		this.userId = userId;
		this.contacts = contacts;
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		YWStore.listen(userId, listener, true);
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		YWStore.listen(userId, listener, false);
	}

	public String getLoginUserId() {
		return userId;
	}

	public IYWContactService getContactService() {
		return contacts;
	}

	/**
	 * Local clock here; the SDK returns server time.
	 */
	public long getServerTime() {
		return System.currentTimeMillis();
	}

	public String getAppKey() {
		return YWStore.appKey();
	}
}
