/*
 * Customizes the IM kit's chatting page: the title bar, its right-hand button and the message
 * bubble backgrounds. getCustomTitleView fills the title with the contact's show name in
 * one-to-one chats or the tribe name in tribe chats, and stores mTribeId, type and tribeIntroMode;
 * the click handlers and onResume read these later. The tribe-change listener registered there
 * rewrites the title when the same tribe's info changes. onDestroy unregisters it and clears
 * mTvTribeTitle, which the onResume callback checks before writing. getMsgBackgroundResId picks
 * bubble drawables by message subtype and hands other subtypes to the superclass.
 */
package com.ixrotor.yaoba.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.GetBuluoIntroduceActivity;
import com.ixrotor.yaoba.activity.XingQuBuluoActivity;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;

import java.util.List;

public class ChattingUICustom extends IMChattingPageUI {

	private static final String TAG = "ChattingUICustom";
	private TextView txtChatTitle;
	private String name;
	private String groupid;
	private List<String> mList;
	private HttpRequestUtils mhttp;
	public static boolean isclose=false;
	private ImageView backView;
	
	public ChattingUICustom(Pointcut cut) {
		super(cut);
	}


	@Override
	public int getCustomLeftTextColorId() {
		
		return R.color.black;
	}

	@Override
	public int getCustomRightTextColorId() {
		return R.color.black;
	}

	@Override
	public View getCustomTitleView(final Fragment fragment, final Context context,
			final LayoutInflater layoutInflater, final YWConversation conversation) {
		// The throwaway RelativeLayout is only used to build layout params for the root, and
		// attachToRoot is false, so the view comes back unattached for the caller to place.
		View customView = layoutInflater.inflate(R.layout.custom_chatting_title,
				new RelativeLayout(context), false);
		txtChatTitle = (TextView) customView.findViewById(R.id.tv_title);
		ImageView btn = (ImageView) customView.findViewById(R.id.title_button);
		if (conversation.getConversationType() == YWConversationType.P2P) { // 单聊
			YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation
					.getConversationBody();
			// The show name is looked up by the peer's user id together with a fixed key string;
			// onResume repeats the same lookup.
			YWRichContentContact richContentContact = AlibabaHelper
					.getIMKit()
					.getContactService()
					.getRichContentContact(conversationBody.getContact().getUserId(),
							"23287064");
			txtChatTitle.setText(richContentContact.getShowName());
		} else if (conversation.getConversationBody() instanceof YWTribeConversationBody) { // 群聊
			// Removing before adding keeps the listener from being registered twice when the title
			// is built again on the same instance.
			if (mTribeListener != null) {
				AlibabaHelper.getIMKit().getTribeService()
						.removeTribeListener(mTribeListener);
			}
			AlibabaHelper.getIMKit().getTribeService()
					.addTribeListener(mTribeListener);
			// mTvTribeTitle is the same TextView as txtChatTitle; the listener and onResume write
			// tribe titles through this reference.
			mTvTribeTitle = txtChatTitle;
			mTribeId = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe()
					.getTribeId();
			type=((YWTribeConversationBody) conversation.getConversationBody()).getTribe()
					.getTribeType();
			final String tribeName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe()
					.getTribeName();
			// A null tribe name falls back to the group name held statically by
			// XingQuBuluoActivity, and the server fetch below is skipped.
			if (tribeName==null) {
				name=XingQuBuluoActivity.groupName;
				txtChatTitle.setText(name);
			}else if(tribeName.contains("、")||tribeName.contains(",")){// 群名称包含、或逗号时，定义为自由聊天群组
				// Forcing CHATTING_GROUP here makes the button logic below choose mode 0, whatever
				// type the tribe itself reported.
				type=YWTribeType.CHATTING_GROUP;
				// In the success case the title is set only when the member list is null or empty;
				// on progress or error it is set at once. A non-empty result leaves the title to
				// onResume.
				AlibabaHelper.getIMKit().getTribeService().getMembersFromServer(new IWxCallback() {
					
					@Override
					public void onSuccess(Object... result) {
						List<YWTribeMember> tribeMens=(List<YWTribeMember>) result[0];
						if (tribeMens==null||tribeMens.isEmpty()) {
							txtChatTitle.setText(tribeName);
						}
					}
					
					@Override
					public void onProgress(int progress) {
						txtChatTitle.setText(tribeName);
					}
					
					@Override
					public void onError(int code, String info) {
						txtChatTitle.setText(tribeName);
					}
				}, mTribeId);

			} 
		}
		// CHATTING_GROUP, or a pending isCreat flag, gives the avatar icon and mode 0. The flag is
		// reset so it affects only this one title. A CHATTING_TRIBE gives mode 1 with the
		// tribe-info icon. Any other type, including the null type a fresh instance has in a
		// one-to-one chat, shows the avatar icon and leaves tribeIntroMode as it was.
		if (type ==YWTribeType.CHATTING_GROUP||GoodFriendsListActivity.isCreat) {
			btn.setBackgroundResource(R.drawable.icon_xiaoxi_touxiang);
			GoodFriendsListActivity.isCreat=false;
			tribeIntroMode=0;
			
		}else {
			if (type ==YWTribeType.CHATTING_TRIBE&&!GoodFriendsListActivity.isCreat) {
				tribeIntroMode=1;
				btn.setBackgroundResource(R.drawable.buluo_ziliao);
			}else{
				btn.setBackgroundResource(R.drawable.icon_xiaoxi_touxiang);
			}
		}
		backView=(ImageView) customView.findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.getActivity().finish();
			}
		});
		// The handler reads tribeIntroMode and mTribeId at click time, so it uses the values from
		// the latest getCustomTitleView call.
		if (conversation.getConversationType() == YWConversationType.Tribe) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tribeIntroMode==1) {
						Intent intent = new Intent(fragment.getActivity(), GetBuluoIntroduceActivity.class);  
						// The tribe id is handed over twice, through a static field of the target
						// activity and as the groupId extra, along with isMember set to 1.
						GetBuluoIntroduceActivity.group = mTribeId;
						intent.putExtra("groupId",  mTribeId);
						intent.putExtra("isMember",  1);
						fragment.getActivity().startActivity(intent);
					}else if (tribeIntroMode==0) {
						btn.setBackgroundResource(R.drawable.icon_xiaoxi_touxiang);
						// The first five characters of the conversation id are dropped and the
						// rest is parsed; an id whose first five characters are followed by 12345
						// gives 12345. A non-numeric remainder throws NumberFormatException.
						long conversationId = Long.parseLong(conversation.getConversationId().substring(5));
						Intent intent = new Intent(fragment.getActivity(), TribeInfoActivity.class);
						intent.putExtra("tribe_id", conversationId);
						fragment.getActivity().startActivity(intent);
					}
				}
			});
			btn.setVisibility(View.VISIBLE);
		} else if (conversation.getConversationType() == YWConversationType.P2P) {
			// One-to-one chats open the contact settings screen for the peer's app key and user
			// id.
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					YWP2PConversationBody pConversationBody = (YWP2PConversationBody)conversation.getConversationBody();					
					String appKey=pConversationBody.getContact().getAppKey();
					String userId=pConversationBody.getContact().getUserId();
					Intent intent = ContactSettingActivity.getContactSettingActivityIntent(context, appKey, userId);
					context.startActivity(intent);	
				}
			});
			
			btn.setVisibility(View.VISIBLE);
		}
		return customView;
	}
	
	@Override
	public void onDestroy(Fragment fragment, YWConversation conversation) {
		// Nulling both fields makes an onResume server callback that arrives after destruction
		// return early.
		if (mTribeListener != null) {
			AlibabaHelper.getIMKit().getTribeService().removeTribeListener(mTribeListener);
			mTribeListener = null;
			mTvTribeTitle = null;
		}
		super.onDestroy(fragment, conversation);
	}

	@Override
	public void onResume(final Fragment fragment, final YWConversation conversation) {
		super.onResume(fragment, conversation);
		// This fetch is made for every conversation type, but on success only a tribe page whose
		// title view is still there (not yet destroyed) sets its title.
		AlibabaHelper.getIMKit().getTribeService().getTribeFromServer(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... objects) {
				if (mTvTribeTitle == null || !(conversation.getConversationBody() instanceof YWTribeConversationBody)) {
					return;
				}
				YWTribe ywTribe = (YWTribe) objects[0];
				String tribeName = ((YWTribeConversationBody) conversation.getConversationBody())
						.getTribe().getTribeName();
				// A null or blank tribe name falls back to the group name held statically by
				// XingQuBuluoActivity.
				if (tribeName == null || tribeName.trim().isEmpty()) {
					name=XingQuBuluoActivity.groupName;
					mTvTribeTitle.setText(name);
				}else{
					mTvTribeTitle.setText(tribeName);
				}
			}
			
			@Override
			public void onProgress(int i) {
			}
			
			@Override
			public void onError(int i, String s) {
			}
		}, mTribeId);
		// The one-to-one title is looked up again on every resume, so a changed show name shows
		// up. This uses txtChatTitle, which getCustomTitleView must already have set.
		if (conversation.getConversationType() == YWConversationType.P2P) { // 单聊
			YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
			
			YWRichContentContact richContentContact = AlibabaHelper.getIMKit().getContactService()
					.getRichContentContact(conversationBody.getContact().getUserId(), "23287064");
			txtChatTitle.setText(richContentContact.getShowName());
		}
	}

	/**
	 * This stays 0 until a tribe title is built, yet onResume passes it to getTribeFromServer for
	 * every conversation type.
	 */
	private long mTribeId;
	private TextView mTvTribeTitle;
	/**
	 * This is set only for tribe conversations and is otherwise kept from an earlier call on this
	 * instance.
	 */
	private YWTribeType type;
	/**
	 * 标示buluoInfoMode. 0：群聊, 1：部落
	 * 为1时右上角显示部落资料按钮，点击进入部落介绍；为0时显示头像按钮，点击进入群资料
	 */
	private int tribeIntroMode = 0;
	
	@Override
	public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isRight) {
		int backgroundId =-1;
		
		int subType = message.getSubType();
		// Subtype 0 uses the custom left drawable for incoming bubbles and the superclass choice
		// for outgoing ones.
		if (subType==0) {
			if (!isRight) {
				backgroundId = R.drawable.aliwx_comment_l;
			}else{
				backgroundId = super.getMsgBackgroundResId(conversation, message, isRight);
			}
			return backgroundId;
		}
		
			// Subtype 8 uses the custom pair of comment backgrounds, picked by side. Subtypes 66,
			// 17 and 1 return -1, the value backgroundId starts with. All other subtypes go to the
			// superclass.
			if (subType==8) {
				backgroundId = isRight ? R.drawable.aliwx_comment_r_bg : R.drawable.aliwx_comment_l_bg;
				return backgroundId;
			}else if (subType == 66  || subType== 17
					|| subType== 1 ) {
				return -1;
			}else{
				
				backgroundId =  super.getMsgBackgroundResId(conversation, message, isRight);
				return backgroundId;
			}
	}


	@Override
	public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
		return super.getChattingFragmentCustomViewAdvice(fragment, intent);
	}


	/**
	 * Only onTribeInfoUpdated does anything. It checks the changed tribe's id against mTribeId, so
	 * updates for other tribes do not touch this title.
	 */
	private IYWTribeChangeListener mTribeListener = new IYWTribeChangeListener() {
		@Override
		public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {
			
		}
		
		@Override
		public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {
		}
		
		@Override
		public void onUserQuit(YWTribe ywTribe, YWTribeMember ywTribeMember) {

		}
		
		@Override
		public void onUserRemoved(YWTribe ywTribe, YWTribeMember ywTribeMember) {
			
		}
		
		@Override
		public void onTribeDestroyed(YWTribe ywTribe) {
		}
		
		@Override
		public void onTribeInfoUpdated(YWTribe ywTribe) {
			if (ywTribe.getTribeId() == mTribeId) {
				mTvTribeTitle.setText(ywTribe.getTribeName());
			}
		}
		
		@Override
		public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
			
		}
		
		@Override
		public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
			
		}
	};
	
}
