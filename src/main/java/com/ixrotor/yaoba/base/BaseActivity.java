/*
 * Base for screens. Each instance is registered in MyActivityManager from onCreate until
 * onDestroy. The content layout comes from setRes. When an action bar exists, its home and title
 * are replaced with the custom view from setCustomTop.
 */
package com.ixrotor.yaoba.base;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

/**
 * 界面基类：内容布局由setRes()给出，标题栏布局由setCustomTop()给出
 */
public abstract class BaseActivity extends FragmentActivity {
	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		// A layout id of 0 skips setContentView, leaving the subclass to set its content itself.
		if (setRes() != 0) {
			setContentView(setRes());
		}
		actionBar = getActionBar();
		if (actionBar != null && setCustomTop() != 0) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(setCustomTop());
		}
	}

	@Override
	protected void onDestroy() {
		MyActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 网页里的链接不在host这个网站时交给系统浏览器，不在带Javascript接口的WebView里打开；交出去时返回true */
	protected boolean openOtherSite(String url, String host) {
		// Equal hosts return false, so the caller keeps handling the link. Any other host goes to
		// an ACTION_VIEW intent.
		if (TextUtils.equals(Uri.parse(url).getHost(), host)) {
			return false;
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	/** 内容布局 */
	public abstract int setRes();

	/** 标题栏布局 */
	public abstract int setCustomTop();
}
