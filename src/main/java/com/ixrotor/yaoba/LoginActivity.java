/*
 * Login screen that posts the phone number and password to YaobaValue.LOGIN. On success it saves
 * the returned account through LocationApplication.saveAccount, signs into the IM helper with the
 * user ID and the server-issued password, starts PollingService and closes. Two text links open
 * registration and password reset. actionBar and httpUtils are inherited from HttpBaseActivity,
 * and setRes and setCustomTop supply the page and top-bar layouts.
 */
package com.ixrotor.yaoba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.polling.PollingService;
import com.ixrotor.yaoba.polling.PollingUtils;
import com.ixrotor.yaoba.tool.YaobaValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends HttpBaseActivity {
	private EditText phoneEdt, pswEdt;
	/**
	 * Request code passed to jsonRequest; onSuccessResult does not switch on it because login is
	 * the only request this screen sends.
	 */
	private static final int LOGIN = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right icon is hidden with INVISIBLE rather than GONE, so it keeps its space and the
		// title stays in the same place.
		ImageView rightImg = (ImageView) actionBar.getCustomView().findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);
		ImageView backImg = (ImageView) actionBar.getCustomView().findViewById(R.id.top1_back);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) actionBar.getCustomView().findViewById(R.id.txtDesc)).setText("登录");

		phoneEdt = (EditText) findViewById(R.id.loginPhoneEdt);
		pswEdt = (EditText) findViewById(R.id.loginPswEdt);
		findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.registerTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		findViewById(R.id.forgetPswTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ResetpasswordActivity.class));
			}
		});
	}

	private void login() {
		String phone = phoneEdt.getText().toString();
		String psw = pswEdt.getText().toString();
		// Only exactly empty fields are rejected; text is not trimmed, so input made only of
		// spaces is still sent.
		if (phone.equals("") || psw.equals("")) {
			Toast.makeText(this, "请将信息填写完整！", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phone);
			json.put("password", psw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(LOGIN, json.toString(), YaobaValue.LOGIN, true, "正在登录...");
	}

	@Override
	public void onSuccessResult(String result, int type) throws JSONException {
		// The reply's "content" field holds the UserInfo as a JSON string; getString throws
		// JSONException when it is missing, which this callback declares.
		UserInfo info = new Gson().fromJson(new JSONObject(result).getString("content"), UserInfo.class);
		// Saving first means getAccountInfo and SharedPresUtil already reflect the new user before
		// the IM login and polling start.
		LocationApplication.getInstance().saveAccount(info);
		// 云旺账号即用户ID，密码由服务器下发
		AlibabaHelper.setAccount(info.getUserId());
		AlibabaHelper.setPassword(info.getPassword());
		AlibabaHelper.login();
		// Polling starts only after the server has accepted the credentials.
		PollingUtils.startPollingService(this, PollingService.class);
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// desc is the error text from the request layer and is shown unchanged.
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
	}

	@Override
	public int setRes() {
		return R.layout.activity_login;
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}
}
