/*
 * Shows the members of one tribe in a list and lets the user expel any member except the one whose
 * role is 1, after a confirmation dialog. onCreate reads the tribe id, then asks the tribe service
 * for members from the local store and from the server. Each answer replaces mList, moves the
 * role-1 member to the front and posts a refresh to the main thread. The adapter reads the outer
 * mList directly, so that one list backs both the rows and the click positions. A separate server
 * fetch fills tribeMenbers, and a successful expel removes the member from both lists.
 */
package com.ixrotor.yaoba.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.ImageUtils;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteMember1Activity extends Activity {
	private ImageView back;
	private ListView listview;
	private DeleteAdapter adapter;
	private long mTribeId;
	private IYWConversationService conversationService;
	private YWConversation conversation;
	private YWTribeMember myself;
	/**
	 * Filled by getTribeMenbers and the fetch it chains; handed to the adapter's constructor, but
	 * the rows come from mList.
	 */
	private ArrayList<YWTribeMember> tribeMenbers = new ArrayList<YWTribeMember>();
	private YWIMKit mIMKit;
	private IYWTribeService mTribeService;
	private YWTribe mTribe;
	/**
	 * Rows shown by the adapter and indexed by click positions; each member load refills it in
	 * place.
	 */
	private List<YWTribeMember> mList = new ArrayList<YWTribeMember>();
	/**
	 * Bound to the main looper, so posted refreshes touch the adapter on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set; requesting one after
		// setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_delete);
		super.onCreate(savedInstanceState);
		// A missing extra yields tribe id 0, which every later service call then uses.
		mTribeId = getIntent().getLongExtra("tribId", 0);
		conversationService = AlibabaHelper.getIMKit()
				.getConversationService();
		conversation = conversationService.getTribeConversation(mTribeId);
		listview = (ListView) findViewById(R.id.listview_delete);
		// Fetches start before init builds the adapter; their refreshes are posted to the main
		// looper, and since onCreate runs there, a post made during it runs only after the adapter
		// exists.
		initTribeInfo();
		init();
		getTribeMenbers();
	}

	public void init() {
		back = (ImageView) findViewById(R.id.titleBar_tribeInfo_left_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new DeleteAdapter(this, tribeMenbers);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Role 1 is the role the adapter labels as host; that member cannot be expelled,
				// so only a toast is shown.
				if (mList.get(position).getTribeRole() == 1) {
					Toast.makeText(getApplicationContext(), "不可以删除群主", Toast.LENGTH_SHORT).show();
				} else {
					// Stays empty when no profile callback or no non-blank show name is found, so
					// the dialog then asks without a name.
					String nick = "";
					IYWContactProfileCallback profileCallback = WXAPI
							.getInstance().getContactProfileCallback();
					if (profileCallback != null) {
						IYWContact contact = profileCallback
								.onFetchContactInfo(mList.get(position)
										.getUserId());
						if (contact != null
								&& StringUtils.isNotBlank(contact
										.getShowName())) {
							nick = contact.getShowName();
						}
					}
					new AlertDialog.Builder(DeleteMember1Activity.this)
							.setMessage("确定要删除" + nick + "？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The position is turned into a member only on
											// confirmation, against mList as it is at that moment.
											tiTribe(position);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}

			}
		});
	}

	/**
	 * 删除群成员
	 * 
	 * @param position
	 */
	public void tiTribe(final int position) {
		// Keeping the member object rather than the index means removal on success hits the right
		// entry even if mList was reloaded or reordered meanwhile.
		final YWTribeMember contact = mList.get(position);
		IWxCallback callback = new IWxCallback() {
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(Object... result) {
				// Both lists drop the member; refreshAdapter then redraws from mList.
				tribeMenbers.remove(contact);
				mList.remove(contact);
				refreshAdapter();

			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
			}
		};

		// onError is empty, so a failed expel leaves both lists as they were and shows nothing.
		mTribeService.expelMember(mTribeId, contact, callback);
	}

	private void refreshAdapter() {
		// Moves the first role-1 member to index 0, e.g. [A(2), B(1), C(2)] becomes [B, A, C];
		// only the first match moves. The null check covers a post that runs before init has built
		// the adapter.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					YWTribeMember host = null;
					for (YWTribeMember member : mList) {
						if (member.getTribeRole() == 1) {
							host = member;
							break;
						}
					}
					if (host != null) {
						mList.remove(host);
						mList.add(0, host);
					}
					adapter.refreshData(mList);
				}
			}
		});
	}

	/**
	 * Assigns mTribeService, which the member fetches, getTribeMenbers and tiTribe all rely on, so
	 * it has to run first.
	 */
	private void initTribeInfo() {
		mIMKit = AlibabaHelper.getIMKit();
		mTribeService = mIMKit.getTribeService();
		mTribe = mTribeService.getTribe(mTribeId);
		initTribeMemberList();
		getTribeInfoFromServer();
	}

	private void getTribeInfoFromServer() {
		IWxCallback callback = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
			}

			@Override
			public void onError(int code, String info) {

			}

			@Override
			public void onProgress(int progress) {

			}
		};

		// The result is ignored; the call only asks the service to load the tribe from the server.
		mTribeService.getTribeFromServer(callback, mTribeId);

	}

	/**
	 * Both loads end in loadTribeMembers independently, so whichever answers last decides the
	 * contents of mList.
	 */
	private void initTribeMemberList() {
		getTribeMembersFromLocal();
		getTribeMembersFromServer();
	}

	private void getTribeMembersFromLocal() {
		mTribeService.getMembers(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				loadTribeMembers(result);
			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onError(int code, String info) {

			}
		}, mTribeId);
	}

	private void getTribeMembersFromServer() {
		mTribeService.getMembersFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				loadTribeMembers(result);
			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onError(int code, String info) {
				// Only this member load reports errors, as a toast carrying the code and info.
				AlibabaHelper.showToast(DeleteMember1Activity.this,
						"error, code = " + code + ", info = " + info);
			}
		}, mTribeId);
	}

	/**
	 * result must hold a member list at index 0; an empty array throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	private void loadTribeMembers(Object... result) {
		if (mList == null) {
			mList = new ArrayList<YWTribeMember>();
		}
		// Cleared in place rather than replaced, so the adapter, which reads this field, sees the
		// new contents.
		if (!mList.isEmpty()) {
			mList.clear();
		}

		mList.addAll((List<YWTribeMember>) result[0]);

		// Same host move as in refreshAdapter: the first role-1 member goes to index 0.
		YWTribeMember host = null;
		for (YWTribeMember member : mList) {
			if (member.getTribeRole() == 1) {
				host = member;
				break;
			}
		}
		if (host != null) {
			mList.remove(host);
			mList.add(0, host);
		}
		refreshAdapter();
	}

	/**
	 * Chained after the first fetch in getTribeMenbers; its result goes into tribeMenbers, not
	 * mList, so the rows do not change.
	 */
	private void getMembersFromServer() {
		mTribeService.getMembersFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// 复用请求成员列表的代码
				onSuccessGetMembers((List<YWTribeMember>) result[0]);
			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onError(int code, String info) {

			}
		}, mTribeId);
	}

	/**
	 * 向服务器请求群成员信息
	 * 
	 */
	private void getTribeMenbers() {
		IWxCallback callback = new IWxCallback() {

			// 网络接口调成功
			@Override
			public void onSuccess(Object... result) {
				// 成功请求到信息,返回群成员信息列表
				onSuccessGetMembers((List<YWTribeMember>) result[0]);
				// 还需要从服务器更新信息
				getMembersFromServer();

			}

			// 进度
			@Override
			public void onProgress(int progress) {

			}

			// 网络请求错误
			@Override
			public void onError(int code, String info) {

			}
		};
		mTribeService.getMembersFromServer(callback, mTribeId);
	}

	/**
	 * Null or empty input keeps the previous tribeMenbers contents and shows a failure toast;
	 * otherwise the list is replaced in place.
	 */
	private void onSuccessGetMembers(List<YWTribeMember> tribeMemberList) {
		// 请求成功，且tribes不为空
		if (tribeMemberList != null && !tribeMemberList.isEmpty()) {

			if (tribeMenbers == null) {
				tribeMenbers = new ArrayList<YWTribeMember>();
			}
			if (tribeMenbers.size() > 0) {
				tribeMenbers.clear();// 先清空之前数据
			}
			tribeMenbers.addAll(tribeMemberList);
		} else {
			AlibabaHelper.showToast(this, "获取群成员信息失败");
		}
	}

	/**
	 * Renders the activity's mList, so getCount, getItem and getView all follow that field.
	 */
	class DeleteAdapter extends YWAsyncBaseAdapter {
		private List<YWTribeMember> result;
		private Context context;
		private YWContactHeadLoadHelper mContactHeadLoadHelper;

		public DeleteAdapter(Activity context,
				ArrayList<YWTribeMember> groupMember) {
			super();
			result = groupMember;
			// The head loader is tied to this adapter and is driven from loadAsyncTask.
			mContactHeadLoadHelper = new YWContactHeadLoadHelper(context, this);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, not member ids, so they shift when the host is moved to the
			// front.
			return position;
		}

		public void refreshData(List<YWTribeMember> list) {
			// Reassigns the activity's mList; when called from refreshAdapter the argument is
			// mList itself.
			mList = list;
			YWTribeMember host = null;
			for (YWTribeMember member : mList) {
				if (member.getTribeRole() == 1) {
					host = member;
					break;
				}
			}
			if (host != null) {
				mList.remove(host);
				mList.add(0, host);
			}
			// Redraws the rows through the base adapter, which also covers its asynchronous
			// loading.
			notifyDataSetChangedWithAsyncLoad();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if ((convertView == null)) {
				convertView = getLayoutInflater().inflate(R.layout.listview_delete, parent, false);
				holder = new Holder();

				holder.iv = (RoundAngleImageView) convertView.findViewById(R.id.delete_head);
				holder.tv = (TextView) convertView.findViewById(R.id.delete_name);
				holder.role = (TextView) convertView.findViewById(R.id.role);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each getView call moves the role-1 member to row 0 before the position is read, so
			// the host always renders first.
			YWTribeMember host = null;
			for (YWTribeMember member : mList) {
				if (member.getTribeRole() == 1) {
					host = member;
					break;
				}
			}
			if (host != null) {
				mList.remove(host);
				mList.add(0, host);
			}
			// Reset on every call because a recycled row may still carry the GONE state of an
			// earlier member.
			holder.role.setVisibility(View.VISIBLE);
			int role = mList.get(position).getTribeRole();
			if (role == 1) {
				holder.role.setText("群主");
				holder.role.setBackgroundColor(convertView.getResources().getColor(R.color.tribe_host));
			} else {
				holder.role.setVisibility(View.GONE);
			}

			holder.tv.setText(mList.get(position).getShowName());
			// The member's own avatar comes first, with the default head as fallback.
			ImageUtils.displayImg(holder.iv, mList.get(position).getAvatarPath(), R.drawable.icon_default_search_head);
			IYWContactProfileCallback profileCallback = WXAPI.getInstance()
					.getContactProfileCallback();
			// A contact with a non-blank show name replaces the member's own name and avatar.
			if (profileCallback != null) {
				IYWContact contact = profileCallback.onFetchContactInfo(mList
						.get(position).getUserId());
				if (contact != null && StringUtils.isNotBlank(contact.getShowName())) {
					holder.tv.setText(contact.getShowName());
					ImageUtils.displayImg(holder.iv, contact.getAvatarPath(),R.drawable.icon_default_search_head);
				}
			}
			holder.role.measure(0, 0);
			return convertView;
		}

		@Override
		public void loadAsyncTask() {
			// Lets the head loader cover every row in mList.
			mContactHeadLoadHelper.setMaxVisible(mList.size());
			mContactHeadLoadHelper.loadAyncHead();
		}

		private class Holder {
			RoundAngleImageView iv;
			TextView tv;
			TextView role;
		}
	}
}
