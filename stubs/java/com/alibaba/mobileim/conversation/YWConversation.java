/* Stand-in for the IM SDK: snapshot of one user's conversation (id: peer user id, or "tribe"+tribeId). */
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
	private final String userId, id;
	private final YWConversationType type;
	private final YWConversationBody body;
	private final List<YWMessage> messages;
	private final int unread;

	public YWConversation(String userId, String id, YWConversationType type, YWConversationBody body, List<YWMessage> messages, int unread) {
		this.userId = userId;
		this.id = id;
		this.type = type;
		this.body = body;
		this.messages = new ArrayList<>(messages);
		this.unread = unread;
	}

	public YWConversationType getConversationType() {
		return type;
	}

	public YWConversationBody getConversationBody() {
		return body;
	}

	public String getConversationId() {
		return id;
	}

	public YWMessage getLastestMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public String getLatestMessageAuthorId() {
		YWMessage m = getLastestMessage();
		return m == null ? "" : m.getAuthorUserId();
	}

	public int getUnreadCount() {
		return unread;
	}

	public long getLatestTimeInMillisecond() {
		YWMessage m = getLastestMessage();
		return m == null ? 0 : m.getTime();
	}

	public YWMessageLoader getMessageLoader() {
		return new YWMessageLoader(userId, id);
	}
}
