/* Stand-in for the IM SDK: global settings; the profile callback answers from the store's profiles. */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.YWRichContentContact;

public class WXAPI {
	private static final WXAPI instance = new WXAPI();

	private WXAPI() {
	}

	public static WXAPI getInstance() {
		return instance;
	}

	/** Gives the user as the current user sees them, or null when no profile (nick or avatar) is known for them. */
	public IYWContactProfileCallback getContactProfileCallback() {
		return userId -> {
			YWRichContentContact c = YWStore.contact(YWStore.currentUserId(), userId);
			return YWStore.blank(userId) || YWStore.blank(c.getProfileNick()) && YWStore.blank(c.getAvatarPath()) ? null : c;
		};
	}
}
