/* Stand-in for the IM SDK: conversation list look advice. */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public abstract class IMConversationListUI {
	public IMConversationListUI(Pointcut pointcut) {
	}

	public boolean needHideTitleView(Fragment fragment) {
		return false;
	}

	/** Title of the list when not hidden (the fragment argument is null here); null for default. */
	public View getCustomConversationListTitle(android.app.Fragment fragment, Context context, LayoutInflater inflater) {
		return null;
	}

	public int getCustomItemViewTypeCount() {
		return 0;
	}

	/** A type in [0, getCustomItemViewTypeCount()) to draw the row with getCustomItemView; anything else for default. */
	public int getCustomItemViewType(YWConversation conversation) {
		return -1;
	}

	/** Row view of a custom-typed conversation; null for default. */
	public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
		return null;
	}
}
