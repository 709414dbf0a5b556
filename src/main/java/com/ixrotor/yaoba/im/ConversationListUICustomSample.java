/*
 * Customizes the IM SDK conversation list. It hides the SDK title bar and gives conversations
 * whose latest message is a friend_agree JSON payload sent by the current user their own row
 * layout. getCustomItemViewType decides which conversations get custom type 0. getCustomItemView
 * builds that row with a recycled ViewHolder2, showing avatar, unread badge, contact name, time
 * and the payload's arg1 text. Every other conversation, and any custom row whose payload fails
 * the checks, is drawn by the superclass.
 */
package com.ixrotor.yaoba.im;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.IMUtil;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.MyLog;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationListUICustomSample extends IMConversationListUI {

    /**
     * View type id for the friend-agree row. Since getCustomItemViewTypeCount returns 1, 0 is the
     * only custom type.
     */
    public final int TYPE_AGREE_FRIEND = 0;

    public ConversationListUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {

        // Returning true hides the SDK's own conversation-list title view.
        return true;
    }

    @Override
    public int getCustomItemViewType(YWConversation ywConversation) {
        try {
            YWMessageBody body = ywConversation.getLastestMessage().getMessageBody();
            // The contains check skips JSON parsing for ordinary text messages, and the key is
            // then confirmed on the parsed object.
            if (body.getContent().contains("customType")) {
                JSONObject jsonObject = new JSONObject(body.getContent());
                if (jsonObject.has("customType")) {
                    String customType = jsonObject.getString("customType");
                    if (TextUtils.equals(customType, "friend_agree")) {
                        // Only messages whose latest author is the logged-in user get the custom
                        // row. A friend_agree message from the other side keeps the default row.
                        if (ywConversation.getLatestMessageAuthorId().equals(SharedPresUtil.getInstance().getUserId())) {
                            return TYPE_AGREE_FRIEND;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing latest message or content that is not valid JSON,
            // falls back to the default type.
            e.printStackTrace();
        }
        return super.getCustomItemViewType(ywConversation);
    }

    @Override
    public int getCustomItemViewTypeCount() {
        return 1;
    }

    /**
     * 自定义好友申请消息显示
     *
     * @param fragment
     * @param ywConversation
     * @param convertView
     * @param viewType
     * @param ywContactHeadLoadHelper
     * @param viewGroup
     * @return
     */
    @Override
    public View getCustomItemView(Fragment fragment, YWConversation ywConversation, View convertView, int viewType, YWContactHeadLoadHelper ywContactHeadLoadHelper, ViewGroup viewGroup) {
        switch (viewType) {
            case TYPE_AGREE_FRIEND:
                YWMessage ywMessage = ywConversation.getLastestMessage();
                YWMessageBody body = ywMessage.getMessageBody();

                ViewHolder2 viewHolder2;
                // Standard holder recycling: child views are looked up once per inflated row and
                // stored as its tag, so a reused convertView is expected to carry a ViewHolder2.
                if (convertView == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(fragment.getActivity());
                    viewHolder2 = new ViewHolder2();
                    convertView = layoutInflater.inflate(R.layout.demo_custom_conversation_item_2, viewGroup, false);
                    viewHolder2.head = (RoundAngleImageView) convertView.findViewById(R.id.head);
                    viewHolder2.unread = (TextView) convertView.findViewById(R.id.unread);
                    viewHolder2.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder2.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder2.atMsgNotify = (TextView) convertView.findViewById(R.id.at_msg_notify);
                    viewHolder2.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                // 设置头像
                ywContactHeadLoadHelper.setHeadView(viewHolder2.head, ywConversation);
                // 设置未读数
                viewHolder2.unread.setVisibility(View.GONE);
                // The badge is hidden first so a recycled row never keeps an old count. For
                // example, 5 unread shows "5" and 150 shows "99+".
                int unreadCount = ywConversation.getUnreadCount();
                if (unreadCount > 0) {
                    viewHolder2.unread.setVisibility(View.VISIBLE);
                    if (unreadCount > 99) {
                        viewHolder2.unread.setText("99+");
                    } else {
                        viewHolder2.unread.setText(String.valueOf(unreadCount));
                    }
                }

                // The cast treats the conversation as one-to-one. The other contact's user id and
                // app key are used to fetch the display name.
                YWP2PConversationBody ywp2PConversationBody = (YWP2PConversationBody) ywConversation.getConversationBody();

                IYWContact otherContact = ywp2PConversationBody.getContact();

                YWRichContentContact contact = AlibabaHelper.getIMKit().getContactService().getRichContentContact(otherContact.getUserId(), otherContact.getAppKey());
                MyLog.e("ywname", contact.getShowName() + "#" + contact.getProfileNick() + "#" + contact.getRemark());
                viewHolder2.name.setText(contact.getShowName());
                // Time is formatted against the IM server clock, not the device clock.
                viewHolder2.time.setText(IMUtil.getFormatTime(ywConversation.getLatestTimeInMillisecond(), AlibabaHelper.getIMKit().getIMCore().getServerTime()));
                try {
                    JSONObject jsonObject = new JSONObject(body.getContent());
                    // The checks from getCustomItemViewType are repeated on the current latest
                    // message, and when they pass, the payload's arg1 string becomes the row text.
                    if (jsonObject.has("customType")) {
                        String customType = jsonObject.getString("customType");
                        if (TextUtils.equals(customType, "friend_agree")) {
                            if (ywConversation.getLatestMessageAuthorId().equals(SharedPresUtil.getInstance().getUserId())) {
                                viewHolder2.content.setText(jsonObject.getString("arg1"));
                                return convertView;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // There is no break above. When the checks fail or parsing throws, control falls
            // through here and the superclass builds the row from the same convertView.
            default:
                return super.getCustomItemView(fragment, ywConversation, convertView, viewType, ywContactHeadLoadHelper, viewGroup);
        }
    }

    /**
     * Holds the looked-up child views of one custom row, so rebinding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder2 {
        RoundAngleImageView head;
        TextView unread;
        TextView name;
        TextView content;
        TextView time;
        /**
         * at消息提示
         */
        TextView atMsgNotify;
    }

}
