/*
 * Shows the web page named by the "url" extra in a JavaScript-enabled WebView under a custom title
 * bar from BaseActivity. A loading dialog is shown while each page loads and dismissed on finish
 * or error. Link clicks are offered to openOtherSite with the starting page's host; links it does
 * not take load in the same WebView. Page script can close the screen through the "YaoBa" bridge.
 */
package com.ixrotor.yaoba.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.BaseActivity;
import com.umeng.socialize.utils.Log;
import com.zennevio.android.zbitiframe.dialog.DialogTool;

/**
 * Shows the web page passed in the "url" extra.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdviceActivity extends BaseActivity implements OnClickListener {
	/** 日志标签 */
	private final static String TAG			= "HelpActivity";
	/** 后退按钮 */
	private  ImageView 	 backImg;
	/** H5 页面 */
	private static WebView helpweb			= null;
	/**
	 * The start address; its host is also what clicked links are compared against.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@SuppressLint("JavascriptInterface")
	private void initView() {
		// actionBar's custom view comes from the top1 layout returned by setCustomTop.
		backImg = (ImageView) actionBar.getCustomView().findViewById(R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdviceActivity.this.finish();
			}
		});
		// Replaces the anonymous listener just set, so back clicks go to onClick, which also
		// finishes.
		backImg.setOnClickListener(this);
		url =getIntent().getStringExtra("url");
		((ImageView)actionBar.getCustomView().findViewById(R.id.rightImg)).setVisibility(View.INVISIBLE);
		((TextView)actionBar.getCustomView().findViewById(R.id.txtDesc)).setText("我是谁");
		helpweb	= (WebView) findViewById(R.id.helpweb);
		WebSettings setting = helpweb.getSettings();
		setting.setJavaScriptEnabled(true); // 设置WebView属性,能够执行Javascript脚本
		setting.setUseWideViewPort(true);//自适应屏幕，让页面不会太小

		helpweb.loadUrl(url); // 设置要加载的网页的地址

		helpweb.setWebViewClient(new WebViewClient() { // 同站的超链接在当前WebView中加载，其他网站交给浏览器
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted");
				// Each page start opens the dialog; onPageFinished and onReceivedError both close
				// it.
				DialogTool.showLoadingDialog(AdviceActivity.this, "加载中...");
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished");
				DialogTool.dismissLoadingDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				DialogTool.dismissLoadingDialog();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 如果不需要其他对点击链接事件的处理返回true，否则返回false
				// When openOtherSite returns true the link is not loaded here. Otherwise it loads
				// in this WebView; returning true in both branches keeps the WebView from
				// navigating on its own.
				if (openOtherSite(url, Uri.parse(AdviceActivity.this.url).getHost())) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		// Page script reaches this activity as window.YaoBa; only methods annotated
		// @JavascriptInterface, such as comBackward, are callable.
		helpweb.addJavascriptInterface(this, "YaoBa");
	}

	/**
	 * Called from the page's JavaScript to close this screen.
	 */
	@JavascriptInterface
	public void comBackward(String needfresh) {
		// Bridge calls run off the UI thread, so finish is posted to it; the needfresh argument is
		// not read.
		this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
			   AdviceActivity.this.finish();
			}
		  });
	   return;
	}
	
	/**
	 * 自定义标题栏布局
	 * @see com.ixrotor.yaoba.base.BaseActivity#setCustomTop() 
	 */
	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	/**
	 * 设置布局
	 * @see com.ixrotor.yaoba.base.BaseActivity#setRes() 
	 */
	@Override
	public int setRes() {
		// This layout must contain the helpweb WebView looked up in initView.
		return R.layout.activity_helper;
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled; other ids fall through.
		switch (v.getId()) {
		case R.id.top1_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
