/*
 * Gives screens an HttpRequestUtils whose callbacks return to the activity itself as a
 * JsonRequestCallback.
 */
package com.ixrotor.yaoba.base;

import android.os.Bundle;

import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

/**
 * 带网络请求的界面基类，请求结果回到onSuccessResult/onErrorResult
 */
public abstract class HttpBaseActivity extends BaseActivity implements JsonRequestCallback {
	protected HttpRequestUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before BaseActivity.onCreate runs, so code reached from that call can already
		// use it.
		httpUtils = new HttpRequestUtils(this, this);
		super.onCreate(savedInstanceState);
	}
}
