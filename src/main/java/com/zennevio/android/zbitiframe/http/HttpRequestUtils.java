/*
 * Posts request strings asynchronously through afinal's FinalHttp. An HttpCallBack carries a
 * caller-chosen type code back here, and the reply is parsed and routed to the JsonRequestCallback
 * given at construction. A reply whose code is GOOD goes to onSuccessResult with the whole body.
 * BUSI, any other code or a missing code goes to onErrorResult with the content field, while SYS
 * only shows a toast. The loading dialog is opened and closed through DialogTool, guarded by the
 * same flag on both ends.
 */
package com.zennevio.android.zbitiframe.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.zennevio.android.zbitiframe.dialog.DialogTool;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.apache.http.entity.FileEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtils {
	private Context mContext;
	private SharedPreferences sharedPrefs;

	private JsonRequestCallback callback;

	public HttpRequestUtils(Context mContext, JsonRequestCallback callback) {
		this.mContext = mContext;
		this.callback = callback;

	}

	/**
	 * Uses the two-argument HttpCallBack, so flag stays true and the default loading text is
	 * shown.
	 */
	public void jsonRequest(int type, String request, String url) {
		FinalHttp fHttp = new FinalHttp();

		try {
			fHttp.post(url, request, new HttpCallBack(type, HttpRequestUtils.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void jsonRequest(int type, String request, String url,
			boolean flag, String progressMsg) {
		FinalHttp fHttp = new FinalHttp();
		Log.i("httprequest", url +"#" + type + "#" + request);
		try {
			fHttp.post(url, request, new HttpCallBack(type, this, flag,
					progressMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocks the caller until postSync returns. Each header entry is added to this FinalHttp
	 * before posting, and the dialog is shown and closed around the call when flag is set.
	 */
	public Object imageSyncRequest(int type, HashMap<String, String> Headerparams, String fileUrl, String url,
			boolean flag, String progressMsg){
		FinalHttp fHttp = new FinalHttp();
		Iterator<String> iterator = null;
		if(Headerparams != null){
			iterator = Headerparams.keySet().iterator();
			while(iterator.hasNext()){
				String name = iterator.next();
				fHttp.addHeader(name, Headerparams.get(name));
			}
		}
		if (flag) {
			DialogTool.showLoadingDialog(mContext,
					progressMsg == null ? "请求中..." : progressMsg);
		
		}
		Object response = fHttp.postSync(url, new FileEntity(new File(fileUrl), "binary/octet-stream"),"image/jpeg");
		if (flag) {
			DialogTool.dismissLoadingDialog();
		}
		return response;
	}
	public boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 running services and compares each one's class name exactly with
		// className.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		if (serviceList.size() <= 0) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;

	}

	public void onResponseReturn(String response, int type, boolean flag) {
		if (flag) {
			DialogTool.dismissLoadingDialog();
		}
		try {

			Log.i("httpresponse",response.toString());
			String code = null;
			String content = null;
			// A body that is not a JSON object throws here and falls to the catch, which shows a
			// toast.
			JSONObject responseJson = new JSONObject(response);
			if(responseJson.has("code")){
				code = responseJson.getString("code");
			}
			if(responseJson.has("content")){
				content = responseJson.getString("content");
			}
			
			// For example, {"code":"BUSI","content":"x"} calls onErrorResult("x", type). A body
			// with no code leaves code null, so it takes the final branch with whatever content
			// holds.
			if ("GOOD".equals(code)) {
				onSuccessResponse(type, response);
				System.out.println(responseJson.toString());
			} else if ("BUSI".equals(code)) {
				onErrorResponse(type, content);
			} else if ("SYS".equals(code)) {
				// SYS reaches neither callback method, so the caller gets no result for this type.
				Toast.makeText(mContext, "系统异常", Toast.LENGTH_LONG).show();
			} else {
				onErrorResponse(type, content);
			}

		} catch (Exception e) {
			DialogTool.showMsgToast(mContext, "系统异常");
			e.printStackTrace();
		}
	}

	public void onStartProgress(String progressMsg) {

		DialogTool.showLoadingDialog(mContext,
				progressMsg == null ? "请求中..." : progressMsg);
		
	}

	/**
	 * Any JSONException thrown by the callback propagates into onResponseReturn's catch, which
	 * shows a toast.
	 */
	public void onSuccessResponse(int type, String response)
			throws JSONException {

		callback.onSuccessResult(response, type);
	}

	public void onErrorResponse(int type, String desc)
			throws JSONException {

		callback.onErrorResult(desc, type);
	}

	/**
	 * Ignores strMsg and type and returns true in every case. Only a non-null throwable produces
	 * the toast.
	 */
	public boolean onFailed(Throwable t, String strMsg, int type) {
		if (t != null) {
			DialogTool.showMsgToast(mContext, "网络未打开，请检查设置！");
		}
		return true;
	}

}
