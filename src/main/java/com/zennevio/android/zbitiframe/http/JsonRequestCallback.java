package com.zennevio.android.zbitiframe.http;

import org.json.JSONException;

public interface JsonRequestCallback {
	/**
	 * 请求返回成功
	 * @param result
	 * @param type
	 * @throws JSONException 
	 */
	public void onSuccessResult(String result, int type) throws JSONException;
	/**
	 * 请求返回失败
	 * @param desc
	 * @param type
	 */
	public void onErrorResult(String desc, int type) throws JSONException;
}
