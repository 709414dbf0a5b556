/* Stand-in for the IM SDK: chat page behaviour advice (message sent on open, custom message rows). */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public abstract class IMChattingPageOperateion {
	public IMChattingPageOperateion(Pointcut pointcut) {
	}

	/** Text sent when the chat opens; null for none. */
	public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
		return null;
	}

	/** Message sent when the chat opens (after the text one); null for none. */
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isConversationFirstCreated) {
		return ywMessageToSendWhenOpenChatting(fragment, conversation);
	}

	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
		return null;
	}

	public int getCustomViewTypeCount() {
		return 0;
	}

	/** A type in [0, getCustomViewTypeCount()) to draw the message with getCustomView; anything else for default. */
	public int getCustomViewType(YWMessage message) {
		return -1;
	}

	public boolean needHideHead(int viewType) {
		return false;
	}

	/** Row view of a custom-typed message; null for default. */
	public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
		return null;
	}
}
