/* Stand-in for the IM SDK: conversation list of a user (its kit's, or the current user's when made by class name). */
package com.alibaba.mobileim;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class YWConversationFragment extends Fragment {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ConversationAdapter adapter = new ConversationAdapter();
	private String owner;
	private IMConversationListUI ui;
	private YWContactHeadLoadHelper heads;
	private TextView empty;

	private final IYWPushListener pushListener = new IYWPushListener() {
		public void onPushMessage(IYWContact contact, YWMessage message) {
			handler.post(YWConversationFragment.this::refresh);
		}

		public void onPushMessage(YWTribe tribe, YWMessage message) {
			handler.post(YWConversationFragment.this::refresh);
		}
	};

	public YWConversationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ui = AdviceBinder.create(IMConversationListUI.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getActivity();
		SysUtil.setApplication(getActivity().getApplication());
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		if (ui == null || !ui.needHideTitleView(this)) {
			View title = ui == null ? null : ui.getCustomConversationListTitle(null, ctx, inflater);
			if (title == null) {
				TextView t = new TextView(ctx);
				t.setText("消息");
				t.setTextSize(18);
				t.setGravity(Gravity.CENTER);
				t.setPadding(24, 24, 24, 24);
				title = t;
			}
			root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		empty = new TextView(ctx);
		empty.setGravity(Gravity.CENTER);
		empty.setPadding(24, 48, 24, 48);
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView list = new ListView(ctx);
		list.setId(android.R.id.list);
		list.setAdapter(adapter);
		list.setEmptyView(empty);
		list.setOnItemClickListener((parent, view, position, id) -> startActivity(YWChattingActivity.intent(getActivity(), owner, adapter.getItem(position).getConversationId())));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		heads = new YWContactHeadLoadHelper(getActivity(), adapter);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		owner = args != null && args.getString(YWChattingActivity.EXTRA_USER) != null ? args.getString(YWChattingActivity.EXTRA_USER) : YWStore.currentUserId();
		YWStore.listen(owner, pushListener, true);
		refresh();
	}

	@Override
	public void onPause() {
		YWStore.listen(owner, pushListener, false);
		super.onPause();
	}

	private void refresh() {
		adapter.items = YWStore.blank(owner) ? new ArrayList<YWConversation>() : YWStore.getConversations(owner);
		empty.setText(YWStore.blank(owner) ? "未登录" : "暂无会话");
		adapter.notifyDataSetChangedWithAsyncLoad();
	}

	private final class ConversationAdapter extends YWAsyncBaseAdapter {
		List<YWConversation> items = new ArrayList<>();

		private int customTypes() {
			return ui == null ? 0 : Math.max(0, ui.getCustomItemViewTypeCount());
		}

		@Override
		public int getViewTypeCount() {
			return customTypes() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int n = customTypes();
			int t = n == 0 ? -1 : ui.getCustomItemViewType(items.get(position));
			return t >= 0 && t < n ? t : n;
		}

		public int getCount() {
			return items.size();
		}

		public YWConversation getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			YWConversation c = items.get(position);
			int type = getItemViewType(position);
			if (type < customTypes()) {
				View v = ui.getCustomItemView(YWConversationFragment.this, c, convertView, type, heads, parent);
				if (v != null)
					return v;
				convertView = null;
			}
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			tv.setPadding(24, 18, 24, 18);
			StringBuilder sb = new StringBuilder(YWChattingFragment.titleOf(c));
			if (c.getUnreadCount() > 0)
				sb.append("  (").append(c.getUnreadCount() > 99 ? "99+" : String.valueOf(c.getUnreadCount())).append(')');
			YWMessage last = c.getLastestMessage();
			if (last != null)
				sb.append('\n').append(YWChattingFragment.textOf(last)).append("  ").append(IMUtil.getFormatTime(c.getLatestTimeInMillisecond(), System.currentTimeMillis()));
			tv.setText(sb);
			return tv;
		}

		public void loadAsyncTask() {
			heads.setMaxVisible(getCount());
			heads.loadAyncHead();
		}
	}
}
