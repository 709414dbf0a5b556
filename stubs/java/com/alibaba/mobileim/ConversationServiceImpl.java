/* Stand-in for the IM SDK: conversation service of one user. */
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;

final class ConversationServiceImpl implements IYWConversationService {
	private final String userId;

	ConversationServiceImpl(String userId) {
		this.userId = userId;
	}

	public void addPushListener(IYWPushListener listener) {
		YWStore.listen(userId, listener, true);
	}

	public void removePushListener(IYWPushListener listener) {
		YWStore.listen(userId, listener, false);
	}

	public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		YWStore.listen(userId, listener, true);
	}

	public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		YWStore.listen(userId, listener, false);
	}

	public int getAllUnreadCount() {
		return YWStore.getAllUnreadCount(userId);
	}

	public YWConversation getConversationByUserId(String targetUserId) {
		return YWStore.conversation(userId, targetUserId);
	}

	public YWConversation getTribeConversation(long tribeId) {
		return YWStore.conversation(userId, "tribe" + tribeId);
	}
}
