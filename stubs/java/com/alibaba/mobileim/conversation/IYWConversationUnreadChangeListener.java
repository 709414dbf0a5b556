/* Stand-in for the IM SDK: unread-count listener type (the app builds one but never registers it). */
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
	void onUnreadChange();
}
