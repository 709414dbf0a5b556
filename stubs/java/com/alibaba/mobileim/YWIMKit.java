/* Stand-in for the IM SDK: the services and screens of one user. */
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.wxlib.util.SysUtil;

public class YWIMKit {
	private final String userId;
	private final YWIMCore core;
	private final ContactServiceImpl contacts;
	private final ConversationServiceImpl conversations;
	private final TribeServiceImpl tribes;
	private final IYWLoginService login;

	YWIMKit(String userId) {
		this.userId = userId;
		contacts = new ContactServiceImpl(userId);
		core = new YWIMCore(userId, contacts);
		conversations = new ConversationServiceImpl(userId);
		tribes = new TribeServiceImpl(userId);
		login = new IYWLoginService() {
			public void login(YWLoginParam param, IWxCallback callback) {
				// The first login of an id stores its password here and later logins must match
				// it; the SDK instead checks the account with its server.
				YWStore.reply(callback, param == null ? "参数为空" : YWStore.login(param.getUserId(), param.getPassword()), param == null ? null : param.getUserId());
			}

			public void logout(IWxCallback callback) {
				YWStore.logout(YWIMKit.this.userId);
				YWStore.reply(callback, null);
			}
		};
	}

	public IYWConversationService getConversationService() {
		return conversations;
	}

	public YWIMCore getIMCore() {
		return core;
	}

	/** Also a YWContactManager. */
	public IYWContactService getContactService() {
		return contacts;
	}

	public IYWLoginService getLoginService() {
		return login;
	}

	public IYWTribeService getTribeService() {
		return tribes;
	}

	public Intent getChattingActivityIntent(String targetUserId) {
		return YWChattingActivity.intent(SysUtil.getApplication(), userId, targetUserId);
	}

	public Intent getTribeChattingActivityIntent(long tribeId) {
		return YWChattingActivity.intent(SysUtil.getApplication(), userId, "tribe" + tribeId);
	}

	/** Posts a system notification for messages that reach this user while logged in and not on screen. */
	public void setEnableNotification(boolean enable) {
		YWStore.setNotify(userId, enable);
	}

	/** This user's conversation list (a YWConversationFragment; made by class name it shows the current user's). */
	public Fragment getConversationFragment() {
		YWConversationFragment f = new YWConversationFragment();
		Bundle args = new Bundle();
		args.putString(YWChattingActivity.EXTRA_USER, userId);
		f.setArguments(args);
		return f;
	}
}
