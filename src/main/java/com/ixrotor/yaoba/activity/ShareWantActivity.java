/*
 * Shows a chooser with a send button that opens SendActivity and a want button that opens
 * WantActivity. Each opens only when LoginCheck.isLogined returns true. A tap on the root layout
 * closes the chooser. The static iscreate flag is set on each creation and read on restart, which
 * lets ShareDialog clear it so this screen closes when the user comes back.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享／想要界面
 */
public class ShareWantActivity extends Activity{
	private ImageView share_send,share_want,view;//分享和想要按钮
	private RelativeLayout all;
	Animation animation;
	//标志是否需要创建此界面
	public static boolean iscreate = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// Reset here so that a flag cleared during an earlier visit does not close this new
		// instance on its first restart.
		iscreate = true;
		initView();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// A form's back or a publish clears iscreate, so this screen closes on return instead of
		// reappearing; each new chooser sets it again.
		if (!iscreate) {
			finish();
		}
		
	}
	public void initView(){
		share_send = (ImageView) findViewById(R.id.share_send);
		share_want = (ImageView) findViewById(R.id.share_want);
		share_want.setImageResource(R.drawable.share_want);
		all = (RelativeLayout) findViewById(R.id.all);
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		share_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLogined receives this activity as its context; when it returns false, this
				// click opens nothing.
				if (LoginCheck.isLogined(ShareWantActivity.this)) {
					Intent intent = new Intent(ShareWantActivity.this,
							SendActivity.class);
					startActivity(intent);
				}
			}
		});
		share_want.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogined(ShareWantActivity.this)) {
					Intent intent = new Intent(ShareWantActivity.this,
							WantActivity.class);
					startActivity(intent);
				}
			}
		});
		view = (ImageView) findViewById(R.id.view);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
