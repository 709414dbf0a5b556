/*
 * Collects feedback text and a phone number and posts them to the server as a suggestion. onCreate
 * sets up the top bar, whose send text calls requestSuggest; that method checks the two fields and
 * sends with request code SUGGESTFORYAOBA. onSuccessResult shows a toast and closes the screen
 * when the server replies "GOOD".
 */
package com.ixrotor.yaoba.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class OpinionboxActivity extends HttpBaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two edit boxes looked up below come from this layout, so it is set before those
		// lookups.
		setContentView(R.layout.activity_opinionbox);
		((ImageView) actionBar.getCustomView().findViewById(R.id.rightImg))
				.setVisibility(View.INVISIBLE);
		backImg = (ImageView) actionBar.getCustomView().findViewById(
				R.id.top1_back);
		rightTxt = (TextView) actionBar.getCustomView().findViewById(
				R.id.rightSentTxt);
		backImg.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OpinionboxActivity.this.finish();
			}
		});
		((TextView) actionBar.getCustomView().findViewById(R.id.txtDesc))
				.setText("意见箱");
		rightTxt.setText("发送");
		opinionbox_pswEdt = (EditText) findViewById(R.id.opinionbox_pswEdt);
		opinionbx_phone = (EditText) findViewById(R.id.opinionbx_phone);
		rightTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSuggest();
			}
		});
	}

	/**
	 * Matched in onSuccessResult's switch; a response with any other code takes no action.
	 */
	private static final int SUGGESTFORYAOBA = 1;// 服务标示
	private ImageView backImg; // 返回头
	private TextView rightTxt;
	private EditText opinionbox_pswEdt, opinionbx_phone;
	/**
	 * Copies of the two fields, taken afresh on each send.
	 */
	private String content, phone;

	private String strUserId = null;

	/**
	 * 请求数据
	 */
	private void requestSuggest() {

		content = opinionbox_pswEdt.getText().toString();
		phone = opinionbx_phone.getText().toString();
		// Both fields must be non-empty before the phone check runs.
		if (content.equals("") || phone.equals("")) {
			Toast.makeText(OpinionboxActivity.this, "请将信息填写完整！",
					Toast.LENGTH_LONG).show();
		} else {
			// Only the length is checked: "13800138000" (11 characters) passes, a 10-character
			// entry is refused, and letters are not rejected.
			if (phone.length() != 11) {
				Toast.makeText(OpinionboxActivity.this, "请正确填手机信息",
						Toast.LENGTH_LONG).show();
			} else {
				// The user id is read at send time; it is null if none is stored, in which case
				// put leaves userId out of the body.
				strUserId = getSharedPreferences("userInfo", MODE_PRIVATE)
						.getString("userid", null);
				JSONObject json = new JSONObject();
				try {

					json.put("userId", strUserId);
					json.put("content", content);
					json.put("contactWay", phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpUtils
						.jsonRequest(SUGGESTFORYAOBA, json.toString(),
								"http://api.service.example/app/interfaces/suggestForYaoBa.do",
								true, "请稍后。。。");

			}
		}
	}

	/**
	 * 请求成功
	 */
	public void onSuccessResult(String response, int requestCode)
			throws JSONException {
		JSONObject json;
		switch (requestCode) {
		case SUGGESTFORYAOBA:
			try {
				json = new JSONObject(response);
				String code = json.getString("code");
				// Any code other than "GOOD" keeps the screen open without a message.
				if (code.equals("GOOD")) {
					Toast.makeText(OpinionboxActivity.this, "提交成功",
							Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	public void onErrorResult(String errorString, int requestCode)
			throws JSONException {
		// The error text is shown as given, for any request code.
		Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.top1;
	}
}
