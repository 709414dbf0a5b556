/* Stand-in for the IM SDK: new-message notification advice. */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public abstract class IMNotification {
	public IMNotification(Pointcut pointcut) {
	}

	/** true: post no notification for this message. */
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		return false;
	}

	/** Notification title; null or "" for the sender's name. */
	public String getAppName() {
		return null;
	}
}
