/* Stand-in for the IM SDK: contact service of one user. */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.contact.YWRichContentContact;

import java.util.ArrayList;
import java.util.List;

final class ContactServiceImpl extends YWContactManager {
	private final String owner;

	ContactServiceImpl(String owner) {
		this.owner = owner;
	}

	public List<IYWDBContact> getContactsFromCache() {
		return YWStore.friends(owner);
	}

	public void asynchronousSyncContactsToCacheAndDB(List<IYWDBContact> contacts, IWxCallback callback) {
		List<String> ids = new ArrayList<>();
		if (contacts != null)
			for (IYWDBContact c : contacts)
				if (c != null)
					ids.add(c.getUserId());
		YWStore.reply(callback, YWStore.syncFriends(owner, ids));
	}

	public IYWContact getWXIMContact(String userId) {
		return YWStore.blank(userId) ? null : YWStore.contact(owner, userId);
	}

	public IYWContact getWXIMContact(String appKey, String userId) {
		return YWStore.contact(owner, userId);
	}

	public void fetchUserProfiles(List<String> userIds, IWxCallback callback) {
		ArrayList<IYWContact> list = new ArrayList<>();
		if (userIds != null)
			for (String id : userIds)
				if (!YWStore.blank(id))
					list.add(YWStore.contact(owner, id));
		YWStore.reply(callback, null, list);
	}

	public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
		YWStore.setHeadClick(owner, callback);
	}

	public YWRichContentContact getRichContentContact(String userId, String appKey) {
		return YWStore.contact(owner, userId);
	}

	public boolean isBlackContact(String userId, String appKey) {
		return YWStore.isBlack(owner, userId);
	}

	public void addBlackContact(String userId, String appKey, IWxCallback callback) {
		YWStore.reply(callback, YWStore.setBlack(owner, userId, true));
	}

	public void removeBlackContact(String userId, String appKey, IWxCallback callback) {
		YWStore.reply(callback, YWStore.setBlack(owner, userId, false));
	}

	public void addContact(String userId, String appKey, String remark, String message, IWxCallback callback) {
		YWStore.reply(callback, YWStore.addContact(owner, userId, remark));
	}

	public void ackAddContact(String userId, String appKey, boolean agree, String message, IWxCallback callback) {
		YWStore.reply(callback, YWStore.ackContact(owner, userId, agree));
	}

	public void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback) {
		YWStore.reply(callback, YWStore.setRemark(owner, userId, remark));
	}

	public int getMsgRecFlagForContact(String userId, String appKey) {
		return YWStore.msgRec(owner, userId);
	}

	public int getMsgRecFlagForContact(IYWContact contact) {
		return contact == null ? 1 : YWStore.msgRec(owner, contact.getUserId());
	}

	public void setContactMsgRecType(IYWContact contact, int flag, int timeout, IWxCallback callback) {
		YWStore.reply(callback, contact == null ? "联系人为空" : YWStore.setMsgRec(owner, contact.getUserId(), flag));
	}
}
