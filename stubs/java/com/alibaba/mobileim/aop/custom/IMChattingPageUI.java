/* Stand-in for the IM SDK: chat page look (title bar, bubbles, text colours) advice. */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public abstract class IMChattingPageUI {
	public IMChattingPageUI(Pointcut pointcut) {
	}

	/** Colour resource id of received message text; 0 for default. */
	public int getCustomLeftTextColorId() {
		return 0;
	}

	public int getCustomRightTextColorId() {
		return 0;
	}

	/** Title bar of the chat; null for the default title. */
	public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
		return null;
	}

	public void onResume(Fragment fragment, YWConversation conversation) {
	}

	public void onDestroy(Fragment fragment, YWConversation conversation) {
	}

	/** Drawable resource id of a message bubble; -1 (or 0) for default. */
	public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isRight) {
		return -1;
	}

	/** Extra view shown under the title; null for none. */
	public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
		return null;
	}
}
