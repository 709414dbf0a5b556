/*
 * Registers a user by phone number. The get-code button posts the number to the verify-code
 * endpoint, but only when the field holds exactly 11 characters. The confirm button then posts the
 * number, the typed code and the password to the register endpoint. Both requests go through the
 * inherited httpUtils, and each reply comes back tagged with its request constant. A register
 * reply whose code is GOOD shows a toast and closes the screen.
 */
package com.ixrotor.yaoba;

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
 * 注册
 */
public class RegisterActivity extends HttpBaseActivity {
	private ImageView backImg;
	private EditText phoneEdt, codeEdt, pswEdt;
	/**
	 * phone is read only on a get-code click, so registration sends the number captured then, or
	 * null if the button was never pressed.
	 */
	private String phone, code, psw;
	private TimeButton getcodeBtn;
	private Button queryBtn;
	/**
	 * Request tags passed to httpUtils and handed back as the type argument of the result
	 * callbacks.
	 */
	private static final int GET_VERIFYCODE = 0,REGISTER = 1;
	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_register);

		ImageView rightImg = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);// 隐藏
		backImg = (ImageView) actionBar.getCustomView().findViewById(
				R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);// 显示
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTxt = (TextView) actionBar.getCustomView().findViewById(
				R.id.txtDesc);
		titleTxt.setText("注册");

		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		codeEdt = (EditText) findViewById(R.id.codeEdt);
		pswEdt = (EditText) findViewById(R.id.pswEdt);
		getcodeBtn = (TimeButton) findViewById(R.id.getcodeBtn);
		getcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = phoneEdt.getText().toString();
				// length() counts characters, so any 11-character text passes, e.g. 13800000000,
				// while 10 or 12 characters fall to the else branch.
				if (phoneEdt.length() == 11) {
					getVerifycoed();
				} else {
					getcodeBtn.setTextAfter("s").setTextBefore("获取验证码")
							.setLenght(0);
					Toast.makeText(RegisterActivity.this, "请输入正确手机号码！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		queryBtn = (Button) findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRegister();
			}
		});
	}

	/**
	 * 请求验证码
	 */
	private void getVerifycoed() {
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phone);
			// check_Exit is sent as 1 here, while the reset screen sends not_Reply empty to the
			// same endpoint.
			json.put("check_Exit", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(GET_VERIFYCODE, json.toString(),
				"https://server.example/app/interfaces/getVerifyCode.do", false, "");
	}

	/**
	 * 开始注册
	 */
	private void requestRegister() {
		code = codeEdt.getText().toString();
		psw = pswEdt.getText().toString();
		// A blank code or password stops the request; the stored phone is not checked again here.
		if (code.equals("") || psw.equals("")) {
			Toast.makeText(RegisterActivity.this, "请将信息填写完整！", Toast.LENGTH_LONG)
					.show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("phoneNum", phone);
				json.put("verifyCode", code);
				json.put("password", psw);
				json.put("not_Reply", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpUtils.jsonRequest(REGISTER, json.toString(),
					"https://server.example/app/interfaces/register.do", true, "请稍后。。。");
		}
	}

	@Override
	public void onSuccessResult(String response, int type)
			throws JSONException {
		// Only REGISTER is handled, so a successful verify-code reply has no visible effect.
		switch (type) {
		case REGISTER:
			try {
				JSONObject json = new JSONObject(response);
				// A missing code key throws JSONException, caught below; any code other than GOOD
				// leaves the screen open with no message.
				if (json.getString("code").equals("GOOD")) {
					Toast.makeText(this, "注册成功，快来登陆吧！", Toast.LENGTH_LONG)
							.show();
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
		getcodeBtn.onDestroy();
		super.onDestroy();
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	/**
	 * Both layout hooks return top1 here; the screen's own content comes from setContentView in
	 * onCreate.
	 */
	@Override
	public int setRes() {
		return R.layout.top1;
	}
}
