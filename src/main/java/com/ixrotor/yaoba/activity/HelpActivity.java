/*
 * Shows the help page in a WebView with JavaScript on and a loading dialog during each page load.
 * Links open in the same view unless the base class's openOtherSite takes them. Page scripts can
 * close the screen through a bridge named "YaoBa" that calls comBackward.
 */
package com.ixrotor.yaoba.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.BaseActivity;
import com.umeng.socialize.utils.Log;
import com.zennevio.android.zbitiframe.dialog.DialogTool;

@SuppressLint("SetJavaScriptEnabled")
public class HelpActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "HelpActivity";
	private static WebView helpweb = null;
	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		backImg = (ImageView) actionBar.getCustomView().findViewById(
				R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		ImageView rightImg = (ImageView)actionBar.getCustomView()
				.findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);

		((TextView) actionBar.getCustomView().findViewById(R.id.txtDesc))
				.setText(R.string.help);

		helpweb = (WebView) findViewById(R.id.helpweb);
		helpweb.getSettings().setJavaScriptEnabled(true);

		helpweb.getSettings().setUseWideViewPort(true);
		
		helpweb.loadUrl("https://server.example/app/jumpPage/love_people/help.html");
		// Each page start shows the loading dialog, and both page finish and load error dismiss
		// it, so a failed load does not leave the dialog open.
		helpweb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted");
				DialogTool.showLoadingDialog(HelpActivity.this, "加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished");
				DialogTool.dismissLoadingDialog();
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
				// When openOtherSite reports the URL handled, nothing more is done; otherwise the
				// URL loads here. Returning true in both cases stops the system from choosing
				// another app.
				if (openOtherSite(url, "server.example")) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});

		// Exposes this activity to page scripts as "YaoBa"; on newer Android versions only methods
		// marked @JavascriptInterface can be called.
		helpweb.addJavascriptInterface(this, "YaoBa");
	}

	/**
	 * Page scripts call this off the main thread, so finish is posted through runOnUiThread. The
	 * needfresh argument is not used.
	 */
	@JavascriptInterface
	public void comBackward(String needfresh) {
		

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
		return R.layout.activity_helper;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top1_back:
			finish();
			break;
		}
	}
}
