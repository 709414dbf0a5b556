/*
 * Resets a forgotten password in two requests through the inherited httpUtils. First, a valid
 * 11-character phone number starts the TimeButton with a 60 000 length and a gray background, and
 * a verify-code request is sent. Then the submit button sends the phone captured at that click,
 * the typed code and the new password to the forget-password endpoint. Replies arrive in
 * onSuccessResult tagged with GET_VERIFYCODE or RESET. Only a RESET reply with code GOOD shows a
 * toast and finishes the screen.
 */
package com.ixrotor.yaoba;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.tool.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ResetpasswordActivity extends HttpBaseActivity {

	private ImageView resetpasswrd_back;
	private EditText resetpasswrd_phoneEdt, resetpasswrd_codeEdt, new_pswEdt;
	private String phone, code, psw;
	private Button resetpasswrd_queryBtn;
	private TimeButton resetpasswrd_getcodeBtn;
	/**
	 * Tags that let the shared result callbacks tell the two requests apart.
	 */
	private static final int GET_VERIFYCODE = 0,RESET = 1;

	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		ImageView rightImg = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);// 隐藏
		resetpasswrd_back = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.top1_back);
		resetpasswrd_back.setVisibility(View.VISIBLE);// 显示
		resetpasswrd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTxt = (TextView) actionBar.getCustomView().findViewById(
				R.id.txtDesc);
		titleTxt.setText("修改密码");
		// This looks up the same top1_back view again, so backClickListener replaces the listener
		// set above; both only call finish.
		ImageView backImg = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.top1_back);
		backImg.setOnClickListener(backClickListener);
		resetpasswrd_phoneEdt = (EditText) findViewById(R.id.resetpasswrd_phoneEdt);
		resetpasswrd_codeEdt = (EditText) findViewById(R.id.resetpasswrd_codeEdt);
		new_pswEdt = (EditText) findViewById(R.id.new_pswEdt);
		resetpasswrd_getcodeBtn = (TimeButton) findViewById(R.id.resetpasswrd_getcodeBtn);
		// The TimeButton receives the saved state here, and onDestroy forwards the matching end of
		// its lifecycle.
		resetpasswrd_getcodeBtn.onCreate(savedInstanceState);
		resetpasswrd_getcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = resetpasswrd_phoneEdt.getText().toString();
				if (resetpasswrd_phoneEdt.length() == 11) {
					resetpasswrd_getcodeBtn.setBackgroundResource(R.color.dkgray);
					// 60 * 1000 is 60 000; the invalid-number branch below sets 0 instead, with
					// the same labels.
					resetpasswrd_getcodeBtn.setTextAfter("s")
							.setTextBefore("获取验证码").setLenght(60 * 1000);
					getVerifycoed();
				} else {
					resetpasswrd_getcodeBtn.setTextAfter("s")
							.setTextBefore("获取验证码").setLenght(0);
					Toast.makeText(ResetpasswordActivity.this, "请输入正确手机号码！",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		resetpasswrd_queryBtn = (Button) findViewById(R.id.resetpasswrd_queryBtn);
		resetpasswrd_queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestReset();
			}
		});

	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void getVerifycoed() {
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phone);
			// Unlike registration, this request sends not_Reply as an empty string and no
			// check_Exit key.
			json.put("not_Reply", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(GET_VERIFYCODE, json.toString(),
				"https://server.example/app/interfaces/getVerifyCode.do", false, "");
	}

	/**
	 * 提交新密码
	 */
	private void requestReset() {
		code = resetpasswrd_codeEdt.getText().toString();
		psw = new_pswEdt.getText().toString();
		// Empty code or password blocks the request; phone is not checked again, so it is the
		// value read at the last code click.
		if (code.equals("") || psw.equals("")) {
			Toast.makeText(ResetpasswordActivity.this, "请将信息填写完整！",
					Toast.LENGTH_LONG).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				// This endpoint takes the number under telephone, not phoneNum as the code request
				// does.
				json.put("telephone", phone);
				json.put("verifyCode", code);
				json.put("password", psw);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpUtils.jsonRequest(RESET, json.toString(),
					"https://server.example/app/interfaces/forgetPwd.do", true,"请稍后...");
		}
	}

	@Override
	public void onSuccessResult(String response, int type)
			throws JSONException {
		// A verify-code reply falls through the switch unhandled; failures of either request come
		// through onErrorResult instead.
		switch (type) {
		case RESET:
			try {
				JSONObject json = new JSONObject(response);
				// A reply missing code throws JSONException, caught below; any other code keeps
				// the screen open silently.
				if (json.getString("code").equals("GOOD")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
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

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		resetpasswrd_getcodeBtn.onDestroy();
		super.onDestroy();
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
