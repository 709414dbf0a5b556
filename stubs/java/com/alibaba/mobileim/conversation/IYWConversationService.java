/* Stand-in for the IM SDK: conversations of the kit's user. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;

public interface IYWConversationService {
	void addPushListener(IYWPushListener listener);

	void removePushListener(IYWPushListener listener);

	int getAllUnreadCount();

	/** Called (on the main thread) whenever the user's total unread count changes. */
	void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	/** Never null; creates the conversation if needed. */
	YWConversation getConversationByUserId(String userId);

	/** Never null; creates the conversation ("tribe"+id) if needed. */
	YWConversation getTribeConversation(long tribeId);
}
