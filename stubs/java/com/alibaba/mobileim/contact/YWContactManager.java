/* Stand-in for the IM SDK: the contact service class (YWIMKit.getContactService() returns one). */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

public abstract class YWContactManager implements IYWContactService {
	public abstract IYWContact getWXIMContact(String appKey, String userId);

	/** 1 = receive with alert, 2 = no alert. */
	public abstract int getMsgRecFlagForContact(String userId, String appKey);

	public abstract int getMsgRecFlagForContact(IYWContact contact);

	public abstract void setContactMsgRecType(IYWContact contact, int flag, int timeout, IWxCallback callback);
}
