/* Stand-in for the IM SDK: contact lookup for the current IM user. */
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWStore;
import com.alibaba.mobileim.contact.IYWContact;

public final class IMUtility {
	private IMUtility() {
	}

	/** The user as the current IM user sees them; null for a blank id. */
	public static IYWContact getContactProfileInfo(String userId, String appKey) {
		return YWAPI.getIMKitInstance(YWStore.currentUserId(), appKey).getContactService().getWXIMContact(userId);
	}
}
