/* Stand-in for the IM SDK: tribe service of one user. */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import java.util.ArrayList;
import java.util.List;

final class TribeServiceImpl implements IYWTribeService {
	private final String owner;

	TribeServiceImpl(String owner) {
		this.owner = owner;
	}

	public void createTribe(IWxCallback callback, YWTribeCreationParam param) {
		YWTribe t = param == null ? null : YWStore.newTribe(owner, param.getTribeName(), param.getNotice(), param.getTribeType(), param.getUsers());
		YWStore.reply(callback, t == null ? "创建群失败" : null, t);
	}

	/** On failure onError runs on a new thread, not the main one, as the SDK's callbacks may. */
	public void inviteMembers(final IWxCallback callback, long tribeId, List<String> userIds) {
		final String err = YWStore.invite(owner, tribeId, userIds);
		if (err == null)
			YWStore.reply(callback, null, 0);
		else if (callback != null)
			new Thread(() -> callback.onError(-1, err), "yw-invite-error").start();
	}

	public void disbandTribe(IWxCallback callback, long tribeId) {
		YWStore.reply(callback, YWStore.disband(owner, tribeId));
	}

	public void addTribeListener(IYWTribeChangeListener listener) {
		YWStore.listen(owner, listener, true);
	}

	public void removeTribeListener(IYWTribeChangeListener listener) {
		YWStore.listen(owner, listener, false);
	}

	public void getMembersFromServer(IWxCallback callback, long tribeId) {
		// Reads the local store straight away, where the SDK fetches the members from the server.
		ArrayList<YWTribeMember> list = YWStore.members(tribeId);
		YWStore.reply(callback, list == null ? "群不存在" : null, list);
	}

	public void getMembers(IWxCallback callback, long tribeId) {
		getMembersFromServer(callback, tribeId);
	}

	public void getTribeFromServer(IWxCallback callback, long tribeId) {
		YWTribe t = YWStore.tribe(tribeId, owner);
		YWStore.reply(callback, t == null ? "群不存在" : null, t);
	}

	public YWTribe getTribe(long tribeId) {
		return YWStore.tribe(tribeId, owner);
	}

	public void getAllTribesFromServer(IWxCallback callback) {
		YWStore.reply(callback, null, YWStore.tribesOf(owner));
	}

	public void expelMember(long tribeId, YWTribeMember member, IWxCallback callback) {
		YWStore.reply(callback, member == null ? "成员为空" : YWStore.expel(owner, tribeId, member.getUserId()));
	}

	public void modifyTribeUserNick(long tribeId, String appKey, String userId, String nick, IWxCallback callback) {
		YWStore.reply(callback, YWStore.setTribeNick(tribeId, userId, nick));
	}

	public void blockTribe(YWTribe tribe, IWxCallback callback) {
		YWStore.reply(callback, YWStore.setTribeRec(tribe, owner, 0));
	}

	public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
		YWStore.reply(callback, YWStore.setTribeRec(tribe, owner, 1));
	}

	public void unblockTribe(YWTribe tribe, IWxCallback callback) {
		YWStore.reply(callback, YWStore.setTribeRec(tribe, owner, 2));
	}
}

