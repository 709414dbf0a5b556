/* Stand-in for the IM SDK: the chatting fragment (title, message list, input and send button), built in code. */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.IMNotificationUtils;

import java.util.ArrayList;
import java.util.List;

public class YWChattingFragment extends Fragment {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MessageAdapter adapter = new MessageAdapter();
	private String owner = "", convId = "";
	private YWConversation conversation;
	private IMChattingPageUI ui;
	private IMChattingPageOperateion operation;
	private YWContactHeadLoadHelper heads;
	private EditText input;
	private ListView list;
	private boolean firstCreated, sendOnOpen;

	private final IYWPushListener pushListener = new IYWPushListener() {
		public void onPushMessage(IYWContact contact, YWMessage message) {
			handler.post(YWChattingFragment.this::refresh);
		}

		public void onPushMessage(YWTribe tribe, YWMessage message) {
			handler.post(YWChattingFragment.this::refresh);
		}
	};

	public YWChattingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			owner = YWStore.n(args.getString(YWChattingActivity.EXTRA_USER));
			convId = YWStore.n(args.getString(YWChattingActivity.EXTRA_CONVERSATION));
		}
		firstCreated = !YWStore.hasConversation(owner, convId);
		conversation = YWStore.conversation(owner, convId);
		ui = AdviceBinder.create(IMChattingPageUI.class);
		operation = AdviceBinder.create(IMChattingPageOperateion.class);
		sendOnOpen = savedInstanceState == null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getActivity();
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		View title = ui == null ? null : ui.getCustomTitleView(this, ctx, inflater, conversation);
		if (title == null) {
			TextView t = new TextView(ctx);
			t.setText(titleOf(conversation));
			t.setTextSize(18);
			t.setGravity(Gravity.CENTER);
			t.setPadding(24, 24, 24, 24);
			title = t;
		}
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View extra = ui == null ? null : ui.getChattingFragmentCustomViewAdvice(this, getActivity().getIntent());
		if (extra != null)
			root.addView(extra, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list = new ListView(ctx);
		list.setId(android.R.id.list);
		list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> openProfile(adapter.getItem(position).getAuthorUserId()));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout bar = new LinearLayout(ctx);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		input = new EditText(ctx);
		input.setId(android.R.id.edit);
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(ctx);
		send.setId(android.R.id.button1);
		send.setText("发送");
		send.setOnClickListener(v -> sendTyped());
		bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		heads = new YWContactHeadLoadHelper(getActivity(), adapter);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (sendOnOpen && operation != null) {
			sendOnOpen = false;
			String text = operation.messageToSendWhenOpenChatting(this, conversation);
			if (!YWStore.blank(text))
				send(YWMessageChannel.createTextMessage(text));
			YWMessage message = operation.ywMessageToSendWhenOpenChatting(this, conversation, firstCreated);
			if (message != null)
				send(message);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		YWStore.setViewing(owner, convId);
		YWStore.markRead(owner, convId);
		YWStore.listen(owner, pushListener, true);
		refresh();
		if (ui != null)
			ui.onResume(this, conversation);
	}

	@Override
	public void onPause() {
		YWStore.listen(owner, pushListener, false);
		YWStore.setViewing(owner, null);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (ui != null)
			ui.onDestroy(this, conversation);
		super.onDestroy();
	}

	private void sendTyped() {
		String text = input.getText().toString();
		if (text.trim().isEmpty())
			return;
		if (send(YWMessageChannel.createTextMessage(text)))
			input.setText("");
	}

	private boolean send(YWMessage message) {
		String error = YWStore.send(owner, convId, message);
		if (error != null)
			IMNotificationUtils.showToast(error, getActivity());
		refresh();
		return error == null;
	}

	private void refresh() {
		conversation = YWStore.conversation(owner, convId);
		adapter.items = YWStore.getMessages(owner, convId);
		if (isResumed())
			YWStore.markRead(owner, convId);
		adapter.notifyDataSetChangedWithAsyncLoad();
	}

	private void openProfile(String userId) {
		IYWContactHeadClickCallback cb = YWStore.headClick(owner);
		Intent i = cb == null || getActivity() == null ? null : cb.onShowProfileActivity(userId, YWStore.appKey());
		if (i != null)
			startActivity(i);
	}

	static String titleOf(YWConversation c) {
		if (c.getConversationBody() instanceof YWTribeConversationBody) {
			String name = ((YWTribeConversationBody) c.getConversationBody()).getTribe().getTribeName();
			return name.isEmpty() ? "群聊" : name;
		}
		return ((YWP2PConversationBody) c.getConversationBody()).getContact().getShowName();
	}

	static String textOf(YWMessage m) {
		String summary = m.getMessageBody().getSummary();
		return m.getSubType() == YWMessage.SUB_TYPE_CUSTOM && !summary.isEmpty() ? summary : m.getMessageBody().getContent();
	}

	private final class MessageAdapter extends YWAsyncBaseAdapter {
		List<YWMessage> items = new ArrayList<>();

		private int customTypes() {
			return operation == null ? 0 : Math.max(0, operation.getCustomViewTypeCount());
		}

		@Override
		public int getViewTypeCount() {
			return customTypes() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int n = customTypes();
			int t = n == 0 ? -1 : operation.getCustomViewType(items.get(position));
			return t >= 0 && t < n ? t : n;
		}

		public int getCount() {
			return items.size();
		}

		public YWMessage getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return items.get(position).getMsgId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			YWMessage m = items.get(position);
			int type = getItemViewType(position);
			if (type < customTypes()) {
				View v = operation.getCustomView(YWChattingFragment.this, m, convertView, type, heads);
				if (v != null)
					return v;
				convertView = null;
			}
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			boolean right = owner.equals(m.getAuthorUserId());
			tv.setGravity(right ? Gravity.END : Gravity.START);
			tv.setPadding(24, 12, 24, 12);
			tv.setText(YWStore.contact(owner, m.getAuthorUserId()).getShowName() + "\n" + textOf(m));
			tv.setBackgroundResource(0);
			if (ui != null) {
				try {
					int color = right ? ui.getCustomRightTextColorId() : ui.getCustomLeftTextColorId();
					if (color != 0)
						tv.setTextColor(tv.getResources().getColor(color, null));
					int bg = ui.getMsgBackgroundResId(conversation, m, right);
					if (bg > 0)
						tv.setBackgroundResource(bg);
				} catch (RuntimeException e) {
					android.util.Log.w("YWChattingFragment", "bad advice resource", e);
				}
			}
			return tv;
		}

		public void loadAsyncTask() {
			heads.setMaxVisible(getCount());
			heads.loadAyncHead();
		}
	}
}
