/*
 * Shows the settings screen and runs logout. onCreate binds the views, reads the user id from the
 * "userInfo" preferences and shows the logout row only when MyFragment.NOLOGIN is not 1. One
 * shared click listener then routes each row by its view id. Logout revokes the Sina Weibo
 * authorisation and posts the user id to the logout endpoint. The reply comes back to
 * onSuccessResult or onErrorResult through the JsonRequestCallback this activity implements, and
 * only a success clears the stored session.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.ResetpasswordActivity;
import com.ixrotor.yaoba.fragment.MyFragment;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.polling.PollingService;
import com.ixrotor.yaoba.polling.PollingUtils;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.Map;

import org.json.JSONException;

public class SettingActivity extends Activity implements JsonRequestCallback {
	/**
	 * Request type passed to jsonRequest for logout; the callbacks receive it as type but do not
	 * branch on it.
	 */
	private static final int LOGOUT = 1;
	private ImageView setting_back;// 设置前面的返回
	private RelativeLayout seeting_about, setteing_safe, setting_advice;

	private ImageView seeting_switch;// 通知开关
	/**
	 * Created once in onCreate and reused by onSuccessResult, so onCreate must have run before a
	 * logout reply is handled.
	 */
	SharedPreferences.Editor edit;
	private Handler newFriendNoticeHandler;
	private RelativeLayout out;
	private String strUserId;
	private SharedPreferences share;
	private HttpRequestUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		share = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		edit = share.edit();
		// Null when no id is stored; loginout later sends this value as the request body.
		strUserId = share.getString("userid", null);
		// A NOLOGIN value of 1 hides the logout row, so loginout cannot be reached from this
		// screen in that state.
		if (MyFragment.NOLOGIN == 1) {
			out.setVisibility(View.GONE);
		} else {
			out.setVisibility(View.VISIBLE);
		}
		registerListeners();
	}

	private void initView() {
		seeting_about = (RelativeLayout) findViewById(R.id.seeting_about);
		seeting_switch = (ImageView) findViewById(R.id.seeting_switch);
		setteing_safe = (RelativeLayout) findViewById(R.id.setteing_safe);
		setting_advice = (RelativeLayout) findViewById(R.id.setting_advice);
		setting_back = (ImageView) findViewById(R.id.setting_back);
		setting_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		out = (RelativeLayout) findViewById(R.id.out);
	}

	private void registerListeners() {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.setteing_safe:
					Intent resetIntent = new Intent(SettingActivity.this,
							ResetpasswordActivity.class);
					startActivity(resetIntent);
					break;
				case R.id.seeting_switch:
					// Drawables loaded from the same resource share one ConstantState, so
					// comparing against both switch resources tells which image is showing. Only
					// the image flips here; no preference is written.
					final Drawable.ConstantState constantState = seeting_switch.getDrawable()
							.getCurrent().getConstantState();
					if (constantState.equals(getResources().getDrawable(
							R.drawable.on_switch).getConstantState())) {
						seeting_switch.setImageResource(R.drawable.off_switch);
					} else if ((constantState.equals(getResources().getDrawable(
							R.drawable.off_switch).getConstantState()))) {
						seeting_switch.setImageResource(R.drawable.on_switch);
					}
					break;
				case R.id.seeting_about:
					Intent intent = new Intent(SettingActivity.this,
							AboutActivity.class);
					startActivity(intent);
					break;
				case R.id.setting_advice:
					Intent opinionIntent = new Intent(SettingActivity.this,
							OpinionboxActivity.class);
					startActivity(opinionIntent);
					break;
				case R.id.out:
					loginout();
					break;

				default:
					break;
				}
			}
		};
		seeting_about.setOnClickListener(listener);
		seeting_switch.setOnClickListener(listener);
		setteing_safe.setOnClickListener(listener);
		setting_advice.setOnClickListener(listener);
		out.setOnClickListener(listener);
	}

	/**
	 * The Sina revocation and the server logout are started one after the other without waiting.
	 * The auth listener is empty, so a failed revocation does not stop the logout request.
	 */
	public void loginout() {
		// 取消新浪微博授权
		UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
		    @Override
		    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
		    }

		    @Override
		    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
		    }

		    @Override
		    public void onCancel(SHARE_MEDIA share_media, int i) {
		    }
		});
		// This activity is the callback, so the reply arrives in onSuccessResult or onErrorResult
		// below.
		utils = new HttpRequestUtils(this, this);
		String url = "http://api.app.example/app/interfaces/logout.do";
		utils.jsonRequest(LOGOUT, strUserId.toString(), url, true, "请稍后...");
	}

	/**
	 * Clears the stored session step by step: the "userInfo" flags, the in-memory account, the
	 * polling service, the IM login and the SharedPresUtil store. It then opens WYMainActivity and
	 * closes this screen.
	 */
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		// commit writes synchronously, so the cleared values are saved before the main screen is
		// started.
		edit.putBoolean("islogin", false);
		edit.putString("userid", "");
		edit.putString("headurl", "");
		edit.commit();
		LocationApplication.getInstance().setAccountInfo(null);
		// stop polling service
		PollingUtils.stopPollingService(SettingActivity.this,
				PollingService.class);
		// logout for alibaba
		AlibabaHelper.logout();
		SharedPresUtil.getInstance().clear();
		Intent intent = new Intent(SettingActivity.this, WYMainActivity.class);
		startActivity(intent);
		finish();
		Toast.makeText(this, "退出 成功 ", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// On failure the stored login is left unchanged, so the user stays signed in and can try
		// again.
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics agent can time each visit
		// to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
