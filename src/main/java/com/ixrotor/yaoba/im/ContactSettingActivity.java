/*
 * Builds a chat-settings screen for one IM contact, identified by the AppKey and UserId extras,
 * where the user can blacklist, toggle message receipt, clear history, report, rename, and add or
 * delete the friend. init resolves the contact, the conversation and the current receive flag from
 * the IM kit. initViews then binds those values to views and wires the click handlers, and both
 * run again on restart and after an activity result so the screen picks up changes made elsewhere.
 * Blacklist and receive-flag changes go through asynchronous IM callbacks. Friend status, deletion
 * and reports go through HTTP requests whose outcomes arrive in onSuccessResult and onErrorResult,
 * keyed by request type, and there they set isFriend, which decides what the main button does.
 */
package com.ixrotor.yaoba.im;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.HelpActivity;
import com.ixrotor.yaoba.activity.ReportActivity;
import com.ixrotor.yaoba.activity.UpdateFriendRemake;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.tool.ImageUtils;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;

import java.util.List;

import org.json.JSONException;

public class ContactSettingActivity extends HttpBaseActivity implements View.OnClickListener {
	private ImageView imgChatHead;
	private TextView txtChatNickName;
	private ImageView imgAdd;
	private RelativeLayout layoutReport;
	private YWAccount account;
	private IYWContact contact;
	private Handler uiHandler;
	/**
	 * Comes from the same getContactService call as contactManager, but is cast to the concrete
	 * manager so the receive-flag getters and setContactMsgRecType can be called.
	 */
	private YWContactManager contactService;
	private IYWContactService contactManager;

	/**
	 * 聊天关系
	 */
	private YWConversation conversation;
	private IYWConversationService conversationService;

	private ImageView imgRight;
	private String appKey;
	private String userId;

	private static final String TAG = "ContactSettingActivity";

	/**
	 * Layout for the custom top bar; initViews later looks up top1_back, txtDesc and rightImg in
	 * actionBar's custom view.
	 */
	public int setCustomTop() {
		return R.layout.top1;
	}

	public int setRes() {
		return R.layout.activity_chattinginfo;
	}

	/**
	 * Shared handler for every view registered with this listener in initViews: rename row,
	 * blacklist row, main button, report row, help icon and back icon.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_name:
			// The logged-in user's id from the userInfo preferences; it is null if never stored
			// and is passed on as is.
			String strUserId = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", null);
			Intent intent = new Intent(this, UpdateFriendRemake.class);
			intent.putExtra("strUserId", strUserId);
			intent.putExtra("friendId", userId);
			intent.putExtra("name", contact.getShowName());
			intent.putExtra("remark", "");
			startActivity(intent);
			break;
		case R.id.contactSettings_layout_lahei:
			// The blacklist state is read from the service on every click rather than inferred
			// from the label. Only a successful callback changes the label, and errors are
			// ignored, so a failed call leaves the label as it was.
			Boolean isBlack = contactManager.isBlackContact(userId, appKey);
			if (isBlack) {
				contactManager.removeBlackContact(userId, appKey, new IWxCallback() {

					public void onSuccess(Object... result) {
						Toast.makeText(ContactSettingActivity.this, "已取消拉黑", Toast.LENGTH_SHORT).show();
						tv_lahei.setText("拉黑");
					}

					public void onProgress(int progress) {

					}

					public void onError(int code, String info) {

					}
				});
			} else {

				contactManager.addBlackContact(userId, appKey, new IWxCallback() {

					public void onSuccess(Object... result) {
						Toast.makeText(ContactSettingActivity.this, "已拉黑", Toast.LENGTH_SHORT).show();
						tv_lahei.setText("取消拉黑");
					}

					public void onProgress(int progress) {

					}

					public void onError(int code, String info) {

					}
				});
			}
			break;
		case R.id.contactSettings_btn:
			// isFriend stays false until a friend-list or search response sets it, so a tap before
			// that response takes the add path.
			if(isFriend){
				// Local messages are cleared before the server delete request is sent. The label
				// and flag are only reset when REQ_TYPE_DELETE_FRIEND succeeds in onSuccessResult.
				conversation.getMessageLoader().deleteAllMessage();
				YaobaRequestUtils.requestDeleteFriend(httpUtils, userId);
			}else{
				IWxCallback callback = new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						showAddFriendDialog(userId);
					}

					@Override
					public void onProgress(int progress) {
					}

					@Override
					public void onError(int code, String info) {

					}
				};
				// The contact is added on the IM side first; the friend-verification screen opens
				// only if that call succeeds.
				contactManager.addContact(userId, appKey, "", "添加好友成功", callback);
			}			
			break;
		case R.id.contactSettings_layout_report:
			// 举报原因选好后在onActivityResult里提交
			startActivityForResult(new Intent(this, ReportActivity.class), 0);
			break;
		case R.id.rightImg:
			// 跳转到帮助之类的.
			Intent intentToHelp = new Intent(this, HelpActivity.class);
			startActivity(intentToHelp);
			break;
		case R.id.top1_back:
			this.finish();
			break;
		}
	}

	/**
	 * initViews has to follow setContentView because it looks up views. The friend-list request
	 * comes last since its response writes to btn and update_name, which initViews assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setContentView(R.layout.activity_contact_setting);
		initViews();
		YaobaRequestUtils.requestFriendList(httpUtils);
	}

	/**
	 * Resolves ids, services, contact and conversation. With a null intent, appKey and userId keep
	 * their previous values.
	 */
	public void init() {
		Intent intent = this.getIntent();
		if (intent != null) {
			appKey = intent.getStringExtra("AppKey");
			userId = intent.getStringExtra("UserId");
		}
		// Main-thread handler that SettingsCallback uses to touch views from its result callback.
		uiHandler = new Handler(Looper.getMainLooper());
		account = AlibabaHelper.getIMKit().getIMCore();
		contactService = (YWContactManager) AlibabaHelper.getIMKit().getContactService();
		contact = contactService.getWXIMContact(appKey, userId);

		conversationService = AlibabaHelper.getIMKit().getConversationService();
		conversation = conversationService.getConversationByUserId(userId);

		contactManager = AlibabaHelper.getIMKit().getContactService();

		// Without a service, msgRecFlag keeps its previous value, which starts at 2.
		if (contactService != null) {
			msgRecFlag = contactService.getMsgRecFlagForContact(userId, appKey);
		}
	}

	@Override
	protected void onRestart() {
		// Re-reads contact data and rebuilds the views after another activity, such as the rename
		// screen, was on top. The friend list is not requested again, so the button keeps its last
		// state.
		init();
		initViews();
		super.onRestart();
	}

	/**
	 * The extra keys here must match the ones init reads.
	 */
	public static Intent getContactSettingActivityIntent(Context context, String appKey, String userId) {
		Intent intent = new Intent(context, ContactSettingActivity.class);
		intent.putExtra("AppKey", appKey);
		intent.putExtra("UserId", userId);
		return intent;
	}

	private RelativeLayout ll_lahei;
	private TextView tv_lahei;
	private TextView showName;

	/**
	 * First shows the cached contact's avatar and name. If the profile callback returns a contact
	 * with a non-blank name, its name and avatar replace them.
	 */
	private void initViews() {
		imgChatHead = (ImageView) findViewById(R.id.contactSetting_img_head);
		ImageUtils.displayImg(imgChatHead, contact.getAvatarPath(), R.drawable.icon_default_search_head);

		ll_lahei = (RelativeLayout) findViewById(R.id.contactSettings_layout_lahei);
		ll_lahei.setOnClickListener(this);
		tv_lahei = (TextView) findViewById(R.id.tv_lahei);

		showName = (TextView) findViewById(R.id.showName);
		showName.setText(contact.getShowName());

		// 如果已经存在黑名单中, 则显示[取消拉黑].
		Boolean black = contactManager.isBlackContact(userId, appKey);
		if (black) {
			tv_lahei.setText("取消拉黑");
		} else {
			tv_lahei.setText("拉黑");
		}

		txtChatNickName = (TextView) findViewById(R.id.contact_show_name);
		txtChatNickName.setText(contact.getShowName());

		IYWContactProfileCallback callback = WXAPI.getInstance().getContactProfileCallback();
		if (callback != null) {
			// This local contact shadows the field only inside this block; the imgAdd listener
			// still reads the field's name.
			IYWContact contact = callback.onFetchContactInfo(userId);
			if (contact != null && StringUtils.isNotBlank(contact.getShowName())) {
				txtChatNickName.setText(contact.getShowName());
				// 头像下载地址
				String headUrl = contact.getAvatarPath();

				ImageUtils.displayImg(imgChatHead, headUrl, R.drawable.icon_default_search_head);
			}
		}

		imgAdd = (ImageView) findViewById(R.id.contactSetting_img_add);
		imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactSettingActivity.this, GoodFriendsListActivity.class);
				intent.putExtra("chatFriendId", userId);
				intent.putExtra("chatFriendNickName", contact.getShowName());
				intent.putExtra("fromFlag", 1);
				startActivity(intent);
			}
		});

		msgRemindSwitch = (ImageView) findViewById(R.id.receive_msg_remind_switch);
		clearMsgRecordLayout = (RelativeLayout) findViewById(R.id.clear_msg_record);
		layoutReport = (RelativeLayout) findViewById(R.id.contactSettings_layout_report);
		btn = (Button) findViewById(R.id.contactSettings_btn);
		update_name = (RelativeLayout) findViewById(R.id.update_name);

		// 设置接收消息选框的状态
		if (msgRecFlag != 1) {
			msgRemindSwitch.setImageResource(R.drawable.off_switch);
		} else {
			msgRemindSwitch.setImageResource(R.drawable.on_switch);

		}

		msgRemindSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMsgRecType();
			}
		});
		clearMsgRecordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearMsgRecord();
			}
		});

		layoutReport.setOnClickListener(this);
		btn.setOnClickListener(this);
		update_name.setOnClickListener(this);

		((TextView) actionBar.getCustomView().findViewById(R.id.txtDesc)).setText(R.string.chattingInfo);

		ImageView backImg = (ImageView) actionBar.getCustomView().findViewById(R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);

		imgRight = (ImageView) actionBar.getCustomView().findViewById(R.id.rightImg);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.drawable.icon_chatinfo_btn_question);
		imgRight.setOnClickListener(this);
	}

	/**
	 * Shared result handler for setMsgRecType. On success it re-reads the flag from the service
	 * instead of assuming the requested value, then posts the switch image and toast to the main
	 * thread, whatever thread the callback runs on.
	 */
	class SettingsCallback implements IWxCallback {

		@Override
		public void onError(int code, String info) {
			IMNotificationUtils.showToast("设置失败", ContactSettingActivity.this);
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onSuccess(Object... result) {
			// Prefers the contact object and falls back to userId and appKey when no contact was
			// resolved.
			if (contact != null) {
				msgRecFlag = contactService.getMsgRecFlagForContact(contact);
			} else {
				msgRecFlag = contactService.getMsgRecFlagForContact(userId, appKey);
			}
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (msgRecFlag != 1) {
						msgRemindSwitch.setImageResource(R.drawable.off_switch);
					} else {
						msgRemindSwitch.setImageResource(R.drawable.on_switch);
					}

					IMNotificationUtils.showToast("设置成功", ContactSettingActivity.this);
				}
			});
		}
	}

	private RelativeLayout clearMsgRecordLayout;
	private ImageView msgRemindSwitch;
	/**
	 * 1-接收 2-拒收
	 */
	private int msgRecFlag = 2;

	/**
	 * Toggles between receiving and refusing: a current flag of 1 requests 2, and any other value
	 * (for example the default 2) requests 1. The UI updates only when SettingsCallback reports
	 * success.
	 */
	private void setMsgRecType() {
		if (msgRecFlag != 1) {
			contactService.setContactMsgRecType(contact, 1, 10,
					new SettingsCallback());
		} else {
			contactService.setContactMsgRecType(contact, 2, 10,
					new SettingsCallback());
		}
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap. Only the confirm button deletes
	 * every message in this conversation; cancel just dismisses.
	 */
	protected void clearMsgRecord() {
		String message = "清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？";
		AlertDialog.Builder builder = new WxAlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				conversation.getMessageLoader().deleteAllMessage();
				IMNotificationUtils.showToast("聊天记录已清空", ContactSettingActivity.this);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private Button btn;
	private RelativeLayout update_name;
	private boolean isFriend = false;

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		StringBuffer successSB = new StringBuffer();
		successSB.append("onSuccessResult:response=").append(response);
		successSB.append(";type").append(String.valueOf(type));
		Log.d(TAG, successSB.toString());
		switch (type) {
		case YaobaRequestUtils.REQ_TYPE_ADD_FRIEND:
			AlibabaHelper.showToast(this, "加好友请求已发送");
			break;

		case YaobaRequestUtils.REQ_TYPE_SEARCH_USER:
			dealUserSearch(response);
			break;
		case YaobaRequestUtils.REQ_TYPE_REPORT:
			AlibabaHelper.showToast(this, "举报已受理");
			break;
		case YaobaRequestUtils.REQ_TYPE_FRIEND_LIST:
			List<FriendInfo> tempFriendList = YaobaRequestUtils.parseFriendListRequest(response);
			// A null or empty list leaves isFriend, the button label and the rename row as they
			// were.
			if (tempFriendList != null && !tempFriendList.isEmpty()) {
				isFriend = friendCheck(tempFriendList);
				if (isFriend) {
					update_name.setVisibility(View.VISIBLE);
					btn.setText("删除好友");
				} else {
					update_name.setVisibility(View.GONE);
					btn.setText("添加好友");
				}
			}
			break;
		case YaobaRequestUtils.REQ_TYPE_DELETE_FRIEND:
			AlibabaHelper.showToast(this, "删除好友成功");
			// The rename row's visibility is not changed here; it is updated only by the next
			// friend-list response.
			btn.setText("添加好友");
			isFriend = false;
		default:
			break;
		}

	}

	/**
	 * Linear scan that returns true on the first entry whose user id equals userId; a null or
	 * empty list gives false.
	 */
	private boolean friendCheck(List<FriendInfo> friends) {
		if (friends == null || friends.isEmpty()) {
			return false;
		}
		int size = friends.size();
		for (int i = 0; i < size; i++) {
			if (userId.equals(friends.get(i).getUserId())) return true;
		}

		return false;
	}

	/**
	 * Only the first search result's status is used. Unlike the friend-list path, this does not
	 * change the rename row's visibility.
	 */
	private void dealUserSearch(String response) {
		List<FriendInfo> friends = YaobaRequestUtils.searchUserResult(this, response);
		if (null != friends && !friends.isEmpty()) {
			// 3：是好友
			String friendStatus = friends.get(0).getFriendStatus();
			if ("3".equals(friendStatus)) {
				isFriend = true;
				btn.setText("删除好友");
			} else {
				isFriend = false;
				btn.setText("添加好友");
			}
		}
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		StringBuffer errorSB = new StringBuffer();
		errorSB.append("onErrorResult:desc=").append(desc);
		errorSB.append(";type").append(String.valueOf(type));
		Log.d(TAG, errorSB.toString());
		switch (type) {
		case YaobaRequestUtils.REQ_TYPE_ADD_FRIEND:
			AlibabaHelper.showToast(this, desc);
			break;
		case YaobaRequestUtils.REQ_TYPE_REPORT:
			AlibabaHelper.showToast(this, desc);
			break;
		case YaobaRequestUtils.REQ_TYPE_DELETE_FRIEND:
			AlibabaHelper.showToast(this, desc);
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the given id to YaobaRequestUtils.intentToFriendVertify; no dialog is built here.
	 */
	private void showAddFriendDialog(String userId) {
		YaobaRequestUtils.intentToFriendVertify(this, userId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 0 is the report screen. With RESULT_OK and non-blank text the report is
		// submitted, while blank text shows a toast and returns early, which skips the refresh
		// below.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				String reportContent = data.getStringExtra("reportContent");
				if (StringUtils.isBlank(reportContent)) {
					AlibabaHelper.showToast(this, "获取举报内容失败");
					return;
				}
				YaobaRequestUtils.requestReportUser(httpUtils, userId, reportContent);
			}
			break;
		}

		 // Rebuilds contact state and views, then reapplies the profile callback's name and avatar
		 // when it supplies a non-blank name.
		 init();
		 initViews();
		
		 IYWContactProfileCallback callback =
		 WXAPI.getInstance().getContactProfileCallback();
		 if (callback != null) {
		 IYWContact contact = callback.onFetchContactInfo(userId);
		 if (contact != null &&
		 StringUtils.isNotBlank(contact.getShowName())) {
		 txtChatNickName.setText(contact.getShowName());
		 // 头像下载地址
		 String headUrl = contact.getAvatarPath();

		 ImageUtils.displayImg(imgChatHead, headUrl,
		 R.drawable.icon_default_search_head);
		 }
		 }
	}

}
