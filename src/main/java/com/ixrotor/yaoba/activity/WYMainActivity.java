/*
 * Hosts the app's main screen: a ViewPager with four fragments, a row of four tab labels, an add
 * button and a red unread marker on the "mine" tab. Tab clicks move the pager, and page changes
 * call selectTab to highlight the matching label, so the pager is the single source of the
 * selected tab. The activity registers itself with MyActivityManager in onCreate and removes
 * itself in onDestroy. The unread marker is refreshed on every resume and after logout.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.MyActivityManager;
import com.ixrotor.yaoba.fragment.FreeFragment;
import com.ixrotor.yaoba.fragment.HomeFragment;
import com.ixrotor.yaoba.fragment.KindFragment;
import com.ixrotor.yaoba.fragment.MyFragment;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.polling.PollingService;
import com.ixrotor.yaoba.polling.PollingUtils;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：首页、送要、公益、我的四个标签页
 */
public class WYMainActivity extends FragmentActivity implements View.OnClickListener {
	public static boolean isMess = false;
	private ViewPager mPager;
	private TextView[] tabs;
	private View unreadView;
	/**
	 * Created once with the activity; the pager adapter returns these same instances instead of
	 * building new fragments.
	 */
	private final Fragment[] fragments = { new HomeFragment(), new FreeFragment(), new KindFragment(),
			new MyFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyActivityManager.getInstance().addActivity(this);
		mPager = (ViewPager) findViewById(R.id.main_pager);
		unreadView = findViewById(R.id.main_unread);
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_home), (TextView) findViewById(R.id.main_tab_free),
				(TextView) findViewById(R.id.main_tab_kind), (TextView) findViewById(R.id.main_tab_mine) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.main_tab_add).setOnClickListener(this);
		// A limit equal to the page count, 4, keeps every page alive. Switching tabs then never
		// destroys and recreates a fragment's view.
		mPager.setOffscreenPageLimit(fragments.length);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// Keeps the tab highlight in step when the user swipes pages as well as when a tab is
		// tapped.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The first page is shown without a page change event, so tab 0 must be highlighted by
		// hand.
		selectTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rechecked on every return to this screen, since unread counts and friend requests may
		// change while another screen is open.
		refreshUnreadWarn();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The add button is not in tabs, so the loop below finds no match for it and the pager
		// stays put.
		if (v.getId() == R.id.main_tab_add) {
			startActivity(new Intent(this, ShareWantActivity.class));
		}
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				// False switches without the slide animation. If the page actually changes, the
				// pager listener calls selectTab to move the highlight.
				mPager.setCurrentItem(i, false);
			}
		}
	}

	/**
	 * Exactly one label is marked selected, the one whose index equals position; for example,
	 * position 2 selects only the third tab.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}

	/** 刷新"我的"标签上的未读提示：未读消息或新的好友申请 */
	public void refreshUnreadWarn() {
		// Posted to the UI thread so other threads can call this method as well as the activity
		// itself.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A logged-out user never sees the marker. A logged-in user sees it if there are
				// unread chat messages or a pending friend-request notice.
				boolean unread = LoginCheck.isLogined()
						&& (AlibabaHelper.getUnreadCount() > 0 || SharedPresUtil.getInstance().isNotifyFriendApply());
				unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 退出登录后：停止轮询并清除未读提示 */
	public void justLoginOut() {
		PollingUtils.stopPollingService(this, PollingService.class);
		refreshUnreadWarn();
	}
}
