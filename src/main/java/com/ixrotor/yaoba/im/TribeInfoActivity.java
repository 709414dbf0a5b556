/*
 * Shows a tribe's profile screen: its name, a member grid, the signed-in user's tribe nickname and
 * a quit or disband button. onCreate reads the tribe id from the intent, shows the cached tribe,
 * then asks the IM SDK tribe service for fresh tribe data and the member list; callbacks post
 * their UI work onto mHandler. loadTribeMembers builds two lists: tribeMembers with real members
 * only, and gridList with the same members plus one or two action cells, with actionCount saying
 * how many action cells trail it. Grid clicks, the invite screen and quitting all rely on this
 * split.
 */
package com.ixrotor.yaoba.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.EditMyTribeProfileActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.adapter.NoScrollGridView;
import com.ixrotor.yaoba.adapter.TribeMenbersAdapter;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊资料：群成员、我的群名片、退出群聊
 */
public class TribeInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the nickname editor; onActivityResult matches on it to update the shown
	 * nickname.
	 */
	private static final int REQ_EDIT_NICK = 1;

	/**
	 * Read from the tribe_id extra, defaulting to 0 when it is missing.
	 */
	private long mTribeId;
	private YWIMKit mIMKit;
	private IYWTribeService mTribeService;
	private YWTribe mTribe;
	private String mLoginUserId;
	/**
	 * Set in loadTribeMembers from the signed-in user's role and stays false until the members
	 * have loaded.
	 */
	private boolean isOwner;

	private TextView txtTitle;
	private TextView txtName;
	private TextView txtMemberCount;
	private TextView txtMyNick;
	private Button btnQuit;
	private NoScrollGridView gridMembers;
	private TribeMenbersAdapter adapter;
	/** 群成员，末尾是邀请（群主还有删除）格子 */
	private List<YWTribeMember> gridList = new ArrayList<YWTribeMember>();
	/**
	 * Real members only, owner first; used for the member count, the invite id list and finding
	 * the user's own entry when quitting.
	 */
	private List<YWTribeMember> tribeMembers = new ArrayList<YWTribeMember>();
	/**
	 * Number of action cells (invite, plus delete for owners) at the end of gridList;
	 * onMemberClick uses it to tell members from actions.
	 */
	private int actionCount;
	/**
	 * Bound to the main looper so results are applied to views on the UI thread whatever thread
	 * the callback uses.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_info);
		mTribeId = getIntent().getLongExtra("tribe_id", 0);
		mIMKit = AlibabaHelper.getIMKit();
		mTribeService = mIMKit.getTribeService();
		mLoginUserId = mIMKit.getIMCore().getLoginUserId();
		initView();
		initTribeInfo();
		getTribeMembers();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.titleBar_tribeInfo_left_button);
		back.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.tribeInfo_txt_title);
		txtName = (TextView) findViewById(R.id.tribeInfo_txt_name);
		txtMemberCount = (TextView) findViewById(R.id.tribeInfo_txt_memberCount);
		txtMyNick = (TextView) findViewById(R.id.tribeInfo_txt_myNick);
		btnQuit = (Button) findViewById(R.id.tribeInfo_btn_quit);
		btnQuit.setOnClickListener(this);
		findViewById(R.id.tribeInfo_layout_allMembers).setOnClickListener(this);
		findViewById(R.id.tribeInfo_layout_myNick).setOnClickListener(this);

		gridMembers = (NoScrollGridView) findViewById(R.id.tribeInfo_grid_members);
		adapter = new TribeMenbersAdapter(this, gridList);
		gridMembers.setAdapter(adapter);
		gridMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMemberClick(position);
			}
		});
	}

	private void initTribeInfo() {
		// Shows the locally cached tribe at once (a null result is ignored by showTribe), then
		// replaces it if the server returns a YWTribe.
		mTribe = mTribeService.getTribe(mTribeId);
		showTribe();
		// Server errors are ignored here, leaving the cached name on screen.
		mTribeService.getTribeFromServer(new IWxCallback() {
			@Override
			public void onSuccess(final Object... result) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && result.length > 0 && result[0] instanceof YWTribe) {
							mTribe = (YWTribe) result[0];
							showTribe();
						}
					}
				});
			}

			@Override
			public void onError(int code, String info) {
			}

			@Override
			public void onProgress(int progress) {
			}
		}, mTribeId);
	}

	private void showTribe() {
		if (mTribe == null) {
			return;
		}
		String name = mTribe.getTribeName();
		// Blank names fall back to the generic title, while the name field shows the raw value.
		txtTitle.setText(StringUtils.isNotBlank(name) ? name : "群聊资料");
		txtName.setText(name);
	}

	private void getTribeMembers() {
		mTribeService.getMembersFromServer(new IWxCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(final Object... result) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && result.length > 0 && result[0] != null) {
							loadTribeMembers((List<YWTribeMember>) result[0]);
						}
					}
				});
			}

			@Override
			public void onError(int code, final String info) {
				IMNotificationUtils.showToast("获取群成员信息失败", TribeInfoActivity.this);
			}

			@Override
			public void onProgress(int progress) {
			}
		}, mTribeId);
	}

	private void loadTribeMembers(List<YWTribeMember> members) {
		tribeMembers.clear();
		tribeMembers.addAll(members);
		YWTribeMember owner = null;
		YWTribeMember myself = null;
		for (YWTribeMember member : tribeMembers) {
			// Role 1 marks the owner; only the first such member is taken.
			if (member.getTribeRole() == 1 && owner == null) {
				owner = member;
			}
			if (member.getUserId().equals(mLoginUserId)) {
				myself = member;
			}
		}
		if (owner != null) {
			tribeMembers.remove(owner);
			tribeMembers.add(0, owner);// 群主显示在第一位
		}
		isOwner = myself != null && myself.getTribeRole() == 1;

		gridList.clear();
		gridList.addAll(tribeMembers);
		// Placeholder members with role 4 whose name is the action label; they exist only in
		// gridList. For 5 members and an owner viewing, the grid has 7 cells: 0-4 members, 5
		// invite, 6 delete.
		gridList.add(new YWTribeMember(mTribeId, "", 4, "", "邀请", ""));
		actionCount = 1;
		if (isOwner) {
			gridList.add(new YWTribeMember(mTribeId, "", 4, "", "删除", ""));
			actionCount = 2;
		}
		adapter.notifyDataSetChanged();

		txtMemberCount.setText(tribeMembers.size() + "人");
		if (myself != null) {
			// Prefers the tribe nickname and falls back to the display name when it is blank.
			txtMyNick.setText(StringUtils.isNotBlank(myself.getTribeNick()) ? myself.getTribeNick() : myself.getShowName());
		}
		btnQuit.setText(isOwner ? "解散群聊" : "退出群聊");
	}

	private void onMemberClick(int position) {
		// Positions below memberCount are real members, memberCount itself is invite, and anything
		// after it is delete, which exists only for owners.
		int memberCount = gridList.size() - actionCount;
		if (position < memberCount) {
			YWTribeMember member = gridList.get(position);
			if (member.getUserId().equals(mLoginUserId)) {
				startActivity(new Intent(this, PersonnalActivity.class));
			} else {
				Intent intent = new Intent(this, OtherInfoActivity.class);
				intent.putExtra("otherUserId", member.getUserId());
				intent.putExtra("name", member.getShowName());
				startActivity(intent);
			}
		} else if (position == memberCount) {
			// 邀请好友入群
			ArrayList<String> memberIds = new ArrayList<String>();
			// Current member ids are passed with fromFlag 2 and the tribe id to the friend list
			// screen.
			for (YWTribeMember member : tribeMembers) {
				memberIds.add(member.getUserId());
			}
			Intent intent = new Intent(this, GoodFriendsListActivity.class);
			intent.putExtra("fromFlag", 2);
			intent.putExtra("chatTribeId", mTribeId);
			intent.putExtra("memberIds", memberIds);
			startActivity(intent);
		} else {
			// 删除群成员
			Intent intent = new Intent(this, DeleteMember1Activity.class);
			intent.putExtra("tribId", mTribeId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBar_tribeInfo_left_button:
			finish();
			break;
		case R.id.tribeInfo_layout_allMembers:
			Intent intent = new Intent(this, AllMemberActivity.class);
			intent.putExtra("tribId", mTribeId);
			startActivity(intent);
			break;
		case R.id.tribeInfo_layout_myNick:
			Intent intentNick = new Intent(this, EditMyTribeProfileActivity.class);
			intentNick.putExtra("tribe_id", mTribeId);
			// The current nickname text is sent as the starting value; a result carrying
			// tribe_nick updates it on return.
			intentNick.putExtra("tribe_nick", txtMyNick.getText().toString());
			startActivityForResult(intentNick, REQ_EDIT_NICK);
			break;
		case R.id.tribeInfo_btn_quit:
			quitDialog();
			break;
		default:
			break;
		}
	}

	private void quitDialog() {
		String message = isOwner ? "解散后所有成员将被移出本群，确定要解散该群吗？" : "退出后将不再接收本群消息，确定要退出该群吗？";
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitTribe();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 群主解散群，其他成员将自己移出群
	 */
	private void quitTribe() {
		// One callback serves both disband and leave; isOwner picks the toast texts.
		IWxCallback callback = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// On success the local messages of this tribe's conversation are deleted
						// before the screen closes.
						YWConversation conversation = mIMKit.getConversationService().getTribeConversation(mTribeId);
						if (conversation != null) {
							conversation.getMessageLoader().deleteAllMessage();
						}
						IMNotificationUtils.showToast(isOwner ? "已解散该群" : "已退出该群", TribeInfoActivity.this);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, String info) {
				IMNotificationUtils.showToast((isOwner ? "解散群失败" : "退出群失败") + (info == null ? "" : ": " + info),
						TribeInfoActivity.this);
			}

			@Override
			public void onProgress(int progress) {
			}
		};
		// Owners disband the whole tribe; everyone else removes their own member entry.
		if (isOwner) {
			mTribeService.disbandTribe(callback, mTribeId);
		} else {
			YWTribeMember myself = null;
			for (YWTribeMember member : tribeMembers) {
				if (member.getUserId().equals(mLoginUserId)) {
					myself = member;
					break;
				}
			}
			mTribeService.expelMember(mTribeId, myself, callback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs an OK result with data; a null tribe_nick leaves the shown nickname unchanged.
		if (requestCode == REQ_EDIT_NICK && resultCode == RESULT_OK && data != null) {
			String nick = data.getStringExtra("tribe_nick");
			if (nick != null) {
				txtMyNick.setText(nick);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads members whenever the screen comes back, so invites or removals made on screens
		// opened from here show up.
		getTribeMembers();
	}
}
