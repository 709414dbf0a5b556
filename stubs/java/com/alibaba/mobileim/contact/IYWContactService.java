/* Stand-in for the IM SDK: contacts of the kit's user. */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWContactService {
	List<IYWDBContact> getContactsFromCache();

	void asynchronousSyncContactsToCacheAndDB(List<IYWDBContact> contacts, IWxCallback callback);

	IYWContact getWXIMContact(String userId);

	void fetchUserProfiles(List<String> userIds, IWxCallback callback);

	void setContactHeadClickCallback(IYWContactHeadClickCallback callback);

	YWRichContentContact getRichContentContact(String userId, String appKey);

	boolean isBlackContact(String userId, String appKey);

	void addBlackContact(String userId, String appKey, IWxCallback callback);

	void removeBlackContact(String userId, String appKey, IWxCallback callback);

	void addContact(String userId, String appKey, String remark, String message, IWxCallback callback);

	void ackAddContact(String userId, String appKey, boolean agree, String message, IWxCallback callback);

	void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback);
}
