/*
 * Customizes the IM SDK chat page around a friend-acceptance notice. When a chat opens right after
 * NewFriendsActivity sets justAgreed, the three-argument ywMessageToSendWhenOpenChatting returns
 * one custom message. Its JSON content carries customType "friend_agree" and the notice text in
 * arg1. getCustomViewType recognises such messages when the logged-in user wrote them.
 * needHideHead and getCustomView then render them without a head, as a full-width text row.
 */
package com.ixrotor.yaoba.im;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.MyLog;
import com.ixrotor.yaoba.tool.SharedPresUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面定制：刚同意好友后打开聊天时发送一条[自定义消息]，并自定义该消息的展示
 */
public class ChattingOperationCustomSample extends IMChattingPageOperateion{ 
	 
    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
    
    @Override
    public String messageToSendWhenOpenChatting(Fragment fragment,
    		YWConversation conversation) {
    	MyLog.e("chatopen", "a111111111111");
    	return super.messageToSendWhenOpenChatting(fragment, conversation);
    }
    
    /**
     * The single custom view type, matching the count of 1 returned by getCustomViewTypeCount.
     */
    public final int TYPE_AGREE_FRIEND = 0;

    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment,
    		YWConversation conversation, boolean isConversationFirstCreated) {
    	MyLog.e("chatopen", "b111111111111");
    	
    	// Clearing the static flag before building the message means only the first chat opened
    	// after an acceptance gets the notice.
    	if (NewFriendsActivity.justAgreed) {
    		NewFriendsActivity.justAgreed = false;
    		
    		YWMessageBody body = new YWMessageBody();
    		body.setSummary(fragment.getString(R.string.my_agree_friend));
    		
    		try {
				JSONObject contentObject = new JSONObject();
				contentObject.put("customType", "friend_agree");
				// arg1 holds the fully formatted notice with agreeName filled in, so getCustomView
				// only has to display it.
				contentObject.put("arg1", fragment.getString(R.string.your_agree_friend, NewFriendsActivity.agreeName));
				body.setContent(contentObject.toString());
	    		return YWMessageChannel.createCustomMessage(body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	} 
    	
    	return null;
    }
    
    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment,
    		YWConversation conversation) {
    	MyLog.e("chatopen", "c111111111111");
    	
		// This two-argument variant never supplies a message.
		return null;
    }

    @Override
	public int getCustomViewTypeCount() {
		return 1;
	}

	@Override
	public int getCustomViewType(YWMessage message) {
		try {
			// The substring check skips parsing content that cannot be this custom message; only
			// friend_agree content whose author matches the stored user id maps to
			// TYPE_AGREE_FRIEND, and everything else goes to super.
			if (message.getMessageBody().getContent().contains("customType")) {
				JSONObject obj = new JSONObject(message.getMessageBody().getContent());
				if (obj.has("customType") && obj.getString("customType").equals("friend_agree") 
						&& message.getAuthorUserId().equals(SharedPresUtil.getInstance().getUserId())) {
					return TYPE_AGREE_FRIEND;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.getCustomViewType(message);
	}

	@Override
	public boolean needHideHead(int viewType) {
		return viewType==TYPE_AGREE_FRIEND ? true : super.needHideHead(viewType);
	}

	@Override
	public View getCustomView(Fragment fragment, YWMessage message, View convertView,
			int viewType, YWContactHeadLoadHelper headLoadHelper) {
		if (viewType==TYPE_AGREE_FRIEND) {
			// A new view is inflated on every call and convertView is not reused; MATCH_PARENT
			// width makes the notice span the whole row.
			View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.chat_item_agree,  null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			try {
				String text = new JSONObject(message.getMessageBody().getContent()).getString("arg1");
				tv.setText(text);
				return view;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.getCustomView(fragment, message, convertView, viewType,
				headLoadHelper);
	}




}
