/*
 * Shows two swipeable pages, the user's sent list and wanted list, with one fragment per page
 * under a header of two tab labels and two underline views. onCreate finds the views, registers
 * the listeners and builds the pager adapter, in that order. It then picks the starting page from
 * the "index" intent extra. Tab clicks, swipes and the start logic all apply the same highlight
 * rule: the selected label turns main_green, the other turns text_color, and only the selected
 * label's underline is visible.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.fragment.FragmentMySendList;
import com.ixrotor.yaoba.fragment.FragmentMyWantList;
import com.umeng.analytics.MobclickAgent;

public class MyReleaseActivity extends FragmentActivity {

	private ImageView backImg;
	private LinearLayout ll_send, ll_want;
	private ViewPager viewPager;
	private TextView tv_send, tv_want;
	private View line1,line2;
	private TextView tv_send_num, tv_want_num;
	/**
	 * Fixed pair indexed by page: 0 holds the send list and 1 the want list. The adapter's count
	 * of 2 must match this array's length.
	 */
	private Fragment[] mFragments;
	private String strUserId;
	private FragmentPagerAdapter mAdapter;
	private String want_count = "20",send_count= "20";
	/**
	 * Start-page selector: 1 opens the send page and 2 opens the want page. Any other number
	 * leaves the pager on page 0 and leaves the tab colors as the layout set them.
	 */
	private int index = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit);
		// initView must run first, because registerListeners and initFragment use the views it
		// looks up.
		initView();
		registerListeners();
		initFragment();
		// The extra is read as a string, so a missing or non-numeric value makes parseInt throw
		// and onCreate fails.
		index = Integer.parseInt(getIntent().getStringExtra("index"));
		if(index == 1){
			viewPager.setCurrentItem(0);
			tv_send.setTextColor(getResources().getColor(R.color.main_green));
			tv_want.setTextColor(getResources().getColor(R.color.text_color));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}else if(index == 2){
			tv_want.setTextColor(getResources().getColor(R.color.main_green));
			tv_send.setTextColor(getResources().getColor(R.color.text_color));
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			viewPager.setCurrentItem(1);
		}
	}

	public void initView() {
		backImg = (ImageView) findViewById(R.id.my_back);
		ll_send = (LinearLayout) findViewById(R.id.my_ll_send);
		ll_want = (LinearLayout) findViewById(R.id.my_ll_want);
		tv_send = (TextView) findViewById(R.id.my_detail_tv_send);
		tv_want = (TextView) findViewById(R.id.my_detail_tv_want);
		viewPager = (ViewPager) findViewById(R.id.my_detail_viewpager);
		line1 = findViewById(R.id.my_detail_line1);
		line2 = findViewById(R.id.my_detail_line2);
	}

	private void initFragment() {
		// The fragments are built once and reused; getItem returns these instances instead of
		// creating new ones.
		mFragments = new Fragment[] { new FragmentMySendList(),new FragmentMyWantList(),  };
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}
			@Override
			public int getCount() {
				return 2;
			}
		};
		viewPager.setAdapter(mAdapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void registerListeners() {

		// Tapping a tab header moves the pager and repaints the header at once. onPageSelected
		// applies the same state when the page changes.
		ll_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_send.setTextColor(getResources().getColor(R.color.main_green));
				tv_want.setTextColor(getResources().getColor(R.color.text_color));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				viewPager.setCurrentItem(0);
			}
		});
		
		ll_want.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_want.setTextColor(getResources().getColor(R.color.main_green));
				tv_send.setTextColor(getResources().getColor(R.color.text_color));
				line2.setVisibility(View.VISIBLE);
				line1.setVisibility(View.GONE);
				viewPager.setCurrentItem(1);
			}
		});

		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 is treated as the want page, which holds because the
				// adapter has exactly two pages.
				if(position == 0){
					viewPager.setCurrentItem(0);
					tv_send.setTextColor(getResources().getColor(R.color.main_green));
					tv_want.setTextColor(getResources().getColor(R.color.text_color));
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
				}else {
					viewPager.setCurrentItem(1);
					tv_want.setTextColor(getResources().getColor(R.color.main_green));
					tv_send.setTextColor(getResources().getColor(R.color.text_color));
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
				}
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	
	public String getId() {
		// Reads the stored user id each time it is called and also caches it in strUserId. It
		// returns null when no "userid" has been saved.
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		strUserId = sharedPreferences.getString("userid", null);
		return strUserId;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause paired for each activity so it can time the
		// session; keep both calls together.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
