/* Stand-in for the IM SDK: tribes of the kit's user. */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;

import java.util.List;

public interface IYWTribeService {
	/** onSuccess(YWTribe). */
	void createTribe(IWxCallback callback, YWTribeCreationParam param);

	/** onSuccess(Integer 0). */
	void inviteMembers(IWxCallback callback, long tribeId, List<String> userIds);

	void disbandTribe(IWxCallback callback, long tribeId);

	void addTribeListener(IYWTribeChangeListener listener);

	void removeTribeListener(IYWTribeChangeListener listener);

	/** onSuccess(ArrayList<YWTribeMember>). */
	void getMembersFromServer(IWxCallback callback, long tribeId);

	void getMembers(IWxCallback callback, long tribeId);

	/** onSuccess(YWTribe); onError for an unknown id. */
	void getTribeFromServer(IWxCallback callback, long tribeId);

	/** null for an unknown id. */
	YWTribe getTribe(long tribeId);

	/** onSuccess(ArrayList<YWTribe>) of the user's tribes. */
	void getAllTribesFromServer(IWxCallback callback);

	void expelMember(long tribeId, YWTribeMember member, IWxCallback callback);

	void modifyTribeUserNick(long tribeId, String appKey, String userId, String nick, IWxCallback callback);

	void blockTribe(YWTribe tribe, IWxCallback callback);

	void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);

	void unblockTribe(YWTribe tribe, IWxCallback callback);
}
