/*
 * Shows the about page in a WebView, passing the app's version name as the edition query
 * parameter. A WebViewClient shows a loading dialog when a page starts and dismisses it when the
 * page finishes or fails. Links go to openOtherSite with the about page's host; any link it does
 * not take is loaded in the same WebView. The activity is exposed to page JavaScript as YaoBa, so
 * the page can call comBackward to close the screen.
 */
package com.ixrotor.yaoba.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.BaseActivity;
import com.umeng.socialize.utils.Log;
import com.zennevio.android.zbitiframe.dialog.DialogTool;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	@SuppressWarnings("deprecation")
	private static WebView helpweb = null;
	/**
	 * url holds the about address, and its host is the reference passed to openOtherSite for every
	 * clicked link.
	 */
	private String url, URL;
	private static final String TAG = "HelpActivity";
	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		backImg = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.top1_back);
		backImg.setOnClickListener(this);
		backImg.setVisibility(View.VISIBLE);

		// When getVername returns null, string concatenation yields edition=null.
		url = "http://server.example/app/jumpPage/love_people/about.html?edition="+getVername();

		ImageView rightImg = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);// 隐藏
		TextView titleTxt = (TextView) actionBar.getCustomView().findViewById(
				R.id.txtDesc);
		titleTxt.setText("关于");

		helpweb = (WebView) findViewById(R.id.about_webview);
		helpweb.getSettings().setJavaScriptEnabled(true);
		helpweb.getSettings().setUseWideViewPort(true);
		helpweb.loadUrl(url);
		helpweb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted");
				DialogTool.showLoadingDialog(AboutActivity.this, "加载中...");// 打开进度
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished");
				DialogTool.dismissLoadingDialog();// 关闭进度
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				DialogTool.dismissLoadingDialog();

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both paths return true, so the WebView never applies its default handling to a
				// clicked link.
				if (openOtherSite(url, Uri.parse(AboutActivity.this.url).getHost())) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

		});
		// Methods marked @JavascriptInterface on this activity become callable from the page as
		// YaoBa.
		helpweb.addJavascriptInterface(this, "YaoBa");
	}

	public String getVername() {
		String version = null;
		try {
			// 包管理操作管理类
			PackageManager pm = this.getPackageManager();
			// 获取包信息
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// null when the package lookup throws NameNotFoundException.
		return version;
	}

	@JavascriptInterface
	public void comBackward(String needfresh) {
		// JavaScript bridge calls arrive off the UI thread, so finish is posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		// setRes returns html_about, which holds about_webview, while setCustomTop supplies the
		// top1 bar whose views initView configures.
		return R.layout.html_about;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top1_back:// 返回
			finish();
			break;
		}
	}

}
