/*
 * Lets the user submit a complaint about another user. The back image closes the screen, and the
 * confirm text checks the trimmed input before complain posts it as JSON. The target user's id
 * comes from the launching Intent's "otherUserId" extra, and the sender's id comes from
 * SharedPresUtil. On success the screen shows a toast and finishes; on error it shows the returned
 * description and stays open for another try.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉页面
 */
public class ComplainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		
		ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
		// Declared final so the anonymous listener below can read the field when the confirm view
		// is clicked.
		final EditText et_input = (EditText)findViewById(R.id.et_input);
		TextView tv_sure = (TextView)findViewById(R.id.tv_sure);
		// One listener serves both views and branches on the clicked view's id; any other id
		// reaches default and does nothing.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.tv_sure:
					// Trimming makes whitespace-only input count as empty, e.g. "   " becomes ""
					// and shows the toast instead of sending a request.
					String input = et_input.getText().toString().trim();
					if (input.isEmpty()) {
						Toast.makeText(ComplainActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					}else {
						complain(input);
					}
					break;
				default:
					break;
				}
			} 
			
		};
		
		iv_back.setOnClickListener(listener);
		tv_sure.setOnClickListener(listener);
	}
	
	private void complain(String input) {
		HttpRequestUtils httpRequestUtils = new HttpRequestUtils(this, new JsonRequestCallback() {
			
			@Override
			public void onSuccessResult(String response, int flag) throws JSONException {
				Toast.makeText(ComplainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void onErrorResult(String desc, int flag) throws JSONException {
				Toast.makeText(ComplainActivity.this, desc, Toast.LENGTH_SHORT).show();
			}
		});
		
		JSONObject jsonObject = new JSONObject();
		// If any put throws, the exception is only printed and jsonRequest is skipped, so nothing
		// is sent and no toast appears.
		try {
			jsonObject.put("userId", SharedPresUtil.getInstance().getUserId());
			jsonObject.put("comUserId", getIntent().getStringExtra("otherUserId"));
			jsonObject.put("content", input);
			httpRequestUtils.jsonRequest(0, jsonObject.toString(), "http://app-server.example/app/interfaces/complainUser.do", true, "正在提交");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause; both run after the matching super
		// call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
