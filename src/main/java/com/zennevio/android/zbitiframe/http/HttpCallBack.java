/*
 * Relays the afinal request lifecycle to a HttpRequestUtils instance. onStart opens a loading
 * dialog when flag is set. onSuccess hands over the result's string form with the type code and
 * flag. onFailure closes the dialog before reporting the error.
 */
package com.zennevio.android.zbitiframe.http;

import com.zennevio.android.zbitiframe.dialog.DialogTool;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpCallBack<T> extends AjaxCallBack<T> {
/**
 * Starts as true, so the two-argument constructor shows and closes the loading dialog.
 */
private boolean flag = true;
private String progressMsg = null;
private int type;
private HttpRequestUtils httpUtils;


public HttpCallBack(int type, HttpRequestUtils httpUtils ){
	this.type = type;
	this.httpUtils = httpUtils;
}

public HttpCallBack(int type, HttpRequestUtils httpUtils, boolean flag,
		String progressMsg) {
	this(type, httpUtils);
	this.flag = flag;
	this.progressMsg = progressMsg;
}

@Override
public void onStart() {
	super.onStart();
	if(flag){
		httpUtils.onStartProgress(progressMsg);
	}
	
}

@Override
public void onSuccess(T t) {

	// On success the dialog is closed inside onResponseReturn, which uses the same flag.
	httpUtils.onResponseReturn(t.toString(), type, flag);
}

@Override
public void onFailure(Throwable t, int errorNo, String strMsg) {
	super.onFailure(t, errorNo, strMsg);
	if(flag){
		DialogTool.dismissLoadingDialog();
	}
	httpUtils.onFailed(t, strMsg, type);
}
}
