package com.zennevio.android.zbitiframe.http;

import org.json.JSONException;

public interface JsonRequestCallback {
	/**
	 * 请求返回成功
	 * @param result
	 * @param flag
	 * @throws JSONException 
	 */
	public void onSuccessResult(String result, int flag) throws JSONException;
	/**
	 * 请求返回失败
	 * @param desc
	 * @param flag
	 */
	public void onErrorResult(String desc, int flag) throws JSONException;
}
