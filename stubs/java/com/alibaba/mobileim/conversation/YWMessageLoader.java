/* Stand-in for the IM SDK: message store access of one conversation. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWStore;

public class YWMessageLoader {
	private final String userId, conversationId;

	YWMessageLoader(String userId, String conversationId) {
		this.userId = userId;
		this.conversationId = conversationId;
	}

	public void deleteAllMessage() {
		YWStore.clearMessages(userId, conversationId);
	}
}
