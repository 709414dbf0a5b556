/* Stand-in for the IM SDK: the chat screen (one conversation of one user), hosting a YWChattingFragment. */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.wxlib.util.SysUtil;

public class YWChattingActivity extends FragmentActivity {
	static final String EXTRA_USER = "ywUserId", EXTRA_CONVERSATION = "ywConversationId";

	static Intent intent(Context context, String userId, String conversationId) {
		Intent i = context == null ? new Intent() : new Intent(context, YWChattingActivity.class);
		i.putExtra(EXTRA_USER, userId == null ? "" : userId);
		i.putExtra(EXTRA_CONVERSATION, conversationId == null ? "" : conversationId);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysUtil.setApplication(getApplication());
		if (savedInstanceState == null) {
			YWChattingFragment f = new YWChattingFragment();
			f.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}
	}
}
