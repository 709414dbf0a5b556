/*
 * Lists every member of one tribe, whose id comes from the "tribId" intent extra, with the leader
 * (tribe role 1) shown first and labelled. onCreate starts local and server member fetches. Their
 * callbacks refill the shared mList and post an adapter refresh to the main thread. It then builds
 * DeleteAdapter, which reads mList directly for its count, items and rows. A further server fetch
 * chain stores members in tribeMenbers and shows a toast on an empty or null result. Each row
 * shows the member's own name and avatar, replaced by the SDK profile callback's contact when that
 * has a non-blank show name.
 */
package com.ixrotor.yaoba.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class AllMemberActivity extends Activity {
	private ImageView back;
	private ListView listview;
	private TextView titlename;
	private DeleteAdapter adapter;
	/**
	 * A missing "tribId" extra gives 0.
	 */
	private long mTribeId;
	private ArrayList<YWTribeMember> tribeMenbers;
	private YWConversation conversation;
	private YWIMKit mIMKit;
	private IYWConversationService conversationService;
	private IYWTribeService mTribeService;
	private YWTribe mTribe;
	private YWTribeMember myself;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView adds content, which is why both run
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_delete);
		super.onCreate(savedInstanceState);
		mTribeId = getIntent().getLongExtra("tribId", 0);
		conversationService = AlibabaHelper.getIMKit().getConversationService();
		conversation = conversationService.getTribeConversation(mTribeId);
		listview = (ListView) findViewById(R.id.listview_delete);

		// Member fetches start before init creates the adapter; loadTribeMembers reaches the
		// adapter only through a Runnable posted to mHandler, not directly inside the callback.
		initTribeInfo();
		init();
		getTribeMenbers();
	}

	public void init() {
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText("全部群成员");
		back = (ImageView) findViewById(R.id.titleBar_tribeInfo_left_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list passed in is kept as result, but getCount, getItem and getView read the
		// activity's mList.
		adapter = new DeleteAdapter(this, tribeMenbers);
		listview.setAdapter(adapter);
	}

	private void initTribeInfo() {
		mIMKit = AlibabaHelper.getIMKit();
		mTribeService = mIMKit.getTribeService();
		mTribe = mTribeService.getTribe(mTribeId);
		initTribeMemberList();
		getTribeInfoFromServer();
	}

	private void getTribeInfoFromServer() {
		mTribeService.getTribeFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {

			}

			@Override
			public void onError(int code, String info) {

			}

			@Override
			public void onProgress(int progress) {

			}
		}, mTribeId);

	}

	private void initTribeMemberList() {
		// Local then server: both callbacks go through loadTribeMembers, so whichever answers last
		// decides mList's contents.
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
			public void onError(int code, String info) {

			}

			@Override
			public void onProgress(int progress) {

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
			public void onError(int code, String info) {

			}

			@Override
			public void onProgress(int progress) {

			}
		}, mTribeId);
	}

	/**
	 * Replaces mList's contents with the list in result[0] and moves the first member with tribe
	 * role 1 to the front; for example, [A, B(leader), C] becomes [B, A, C]. Without a leader the
	 * order stays as received.
	 */
	private void loadTribeMembers(Object... result) {
		if (mList == null) {
			mList = new ArrayList<YWTribeMember>();
		}
		if (!mList.isEmpty()) {
			mList.clear();
		}
		mList.addAll((List<YWTribeMember>) result[0]);
		YWTribeMember leader = null;
		for (YWTribeMember member : mList) {
			if (member.getTribeRole() == 1) {
				leader = member;
				break;
			}
		}
		if (leader != null) {
			mList.remove(leader);
			mList.add(0, leader);// 把群主移到第一位
		}
		// 回调可能晚于列表绑定adapter，在主线程通知刷新
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChangedWithAsyncLoad();
			}
		});
	}

	private void getMembersFromServer() {
		mTribeService.getMembersFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				onSuccessGetMembers((List<YWTribeMember>) result[0]);
			}

			@Override
			public void onError(int code, String info) {
			}

			@Override
			public void onProgress(int progress) {

			}
		}, mTribeId);

	}

	/**
	 * Asks the server for members; on success stores them in tribeMenbers, then asks again through
	 * getMembersFromServer, which stores that answer the same way.
	 */
	private void getTribeMenbers() {
		IWxCallback callback = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				onSuccessGetMembers((List<YWTribeMember>) result[0]);
				getMembersFromServer();
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
			}
		};
		mTribeService.getMembersFromServer(callback, mTribeId);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so mList and
	 * mHandler already exist when the methods above use them, despite being declared further down.
	 */
	private List<YWTribeMember> mList = new ArrayList<>();

	/**
	 * Non-empty input replaces tribeMenbers' contents, creating the list on first use; null or
	 * empty input leaves it unchanged and shows a failure toast.
	 */
	private void onSuccessGetMembers(List<YWTribeMember> members) {
		if (members != null && !members.isEmpty()) {
			if (null == tribeMenbers) {
				tribeMenbers = new ArrayList<YWTribeMember>();
			}
			if (tribeMenbers.size() > 0) {
				tribeMenbers.clear();
			}
			tribeMenbers.addAll(members);
		} else {
			AlibabaHelper.showToast(this, "获取群成员信息失败");
		}
	}

	/**
	 * Bound to the main looper, so posted refreshes run on the UI thread whatever thread the SDK
	 * callback used.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Row adapter over the activity's mList; it extends the SDK's async adapter so loadAsyncTask
	 * can drive batch avatar loading through YWContactHeadLoadHelper.
	 */
	class DeleteAdapter extends YWAsyncBaseAdapter {
		@SuppressWarnings("unused")
		private Context context;
		private List<YWTribeMember> result;

		private YWContactHeadLoadHelper mContactHeadLoadHelper;

		public DeleteAdapter(Activity context, ArrayList<YWTribeMember> list) {
			result = list;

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
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A row is inflated only when no recycled view is offered; the Holder stored in the
			// tag caches its three child views.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listview_delete, parent, false);
				holder = new Holder();
				holder.iv = (RoundAngleImageView) convertView.findViewById(R.id.delete_head);
				holder.tv = (TextView) convertView.findViewById(R.id.delete_name);
				holder.role = (TextView) convertView.findViewById(R.id.role);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Repeats the leader-to-front move on every bind, so position always indexes the
			// reordered list.
			YWTribeMember leader = null;
			for (YWTribeMember member : mList) {
				if (member.getTribeRole() == 1) {
					leader = member;
					break;
				}
			}
			if (leader != null) {
				mList.remove(leader);
				mList.add(0, leader);// 把群主移到第一位
			}

			// Made visible first because a recycled row may have hidden the label for a
			// non-leader.
			holder.role.setVisibility(View.VISIBLE);
			// 设置群成员的角色显示
			int role = mList.get(position).getTribeRole();
			if (role == 1) {
				holder.role.setText("群主");
				holder.role.setBackgroundColor(convertView.getResources().getColor(R.color.tribe_host));
			} else {
				holder.role.setVisibility(View.GONE);
			}

			// 先显示成员自己的昵称和头像，复用的行不留上一个成员的
			holder.tv.setText(mList.get(position).getShowName());
			ImageUtils.displayImg(holder.iv, mList.get(position).getAvatarPath(), R.drawable.icon_default_search_head);
			// 通过资料回调获取成员的昵称和头像
			IYWContactProfileCallback callback = WXAPI.getInstance().getContactProfileCallback();
			if (null != callback) {
				IYWContact contact = callback.onFetchContactInfo(mList.get(position).getUserId());
				// A profile with a non-blank show name replaces the member's own name and avatar.
				if (null != contact && StringUtils.isNotBlank(contact.getShowName())) {
					holder.tv.setText(contact.getShowName());
					ImageUtils.displayImg(holder.iv, contact.getAvatarPath(), R.drawable.icon_default_search_head);
				}
			}

			// Passing 0 for both specs measures the label with MeasureSpec.UNSPECIFIED and size 0.
			holder.role.measure(0, 0);
			return convertView;
		}

		@Override
		public void loadAsyncTask() {
			// 设置最大可视量，一旦调用loadAyncHead则最大数量内的数据都会被加载
			mContactHeadLoadHelper.setMaxVisible(mList.size());
			// 开始加载这一次范围性的头像等信息
			mContactHeadLoadHelper.loadAyncHead();
		}

		/**
		 * Cached row children, so recycled rows skip findViewById.
		 */
		private class Holder {
			TextView tv;
			RoundAngleImageView iv;
			TextView role;
		}
	}

}
