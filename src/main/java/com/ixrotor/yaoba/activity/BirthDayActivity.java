/*
 * Edits the user's birth year. The caller passes an age string in the "age" extra; it is converted
 * to a year to prefill the field. Save checks that the new value is a valid four-digit year and
 * differs from the starting one, then posts it with the user ID read from the "userInfo"
 * preferences. On a "GOOD" reply the screen returns RESULT_OK to the caller and asks
 * LocationApplication to reload the account from the server.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改生日：服务器只保存出生年份（yyyy），年龄由出生年份算出
 */
public class BirthDayActivity extends HttpBaseActivity {
	private EditText mEditTextYear;
	private ImageView mImageViewBack;
	private TextView mTextViewTitle;
	private TextView mTextViewSave;
	private static final int MODIFYINFO = 0;
	/**
	 * Read from the "userInfo" file that LocationApplication.saveAccount writes; it is null if no
	 * user has been saved.
	 */
	private String strUserId = null;
	/** 进入时的出生年份，用于判断是否修改 */
	private String oldYear = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View v = actionBar.getCustomView();
		mTextViewTitle = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewTitle.setText("生日");
		mImageViewBack = (ImageView) v.findViewById(R.id.top1_back);
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		v.findViewById(R.id.rightImg).setVisibility(View.INVISIBLE);
		mTextViewSave = (TextView) v.findViewById(R.id.rightSentTxt);
		mTextViewSave.setText("保存");
		mTextViewSave.setVisibility(View.VISIBLE);
		mTextViewSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String year = mEditTextYear.getText().toString().trim();
				// The validity check runs before the comparison with oldYear, which is "" when the
				// age could not be parsed. So an empty field reports invalid input rather than
				// "unchanged".
				if (!isYear(year)) {
					Toast.makeText(BirthDayActivity.this, "请输入正确的出生年份", Toast.LENGTH_SHORT).show();
				} else if (year.equals(oldYear)) {
					Toast.makeText(BirthDayActivity.this, "生日未修改", Toast.LENGTH_SHORT).show();
				} else {
					modifityBirthday(year);
				}
			}
		});

		mEditTextYear = (EditText) findViewById(R.id.birthdayEdt);
		mEditTextYear.setInputType(InputType.TYPE_CLASS_NUMBER);
		// With the number input type and the length filter the field holds at most four digits;
		// isYear still rejects shorter values such as "199".
		mEditTextYear.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		oldYear = yearFromAge(getIntent().getStringExtra("age"));
		mEditTextYear.setText(oldYear);
		mEditTextYear.setSelection(oldYear.length());
		// If this is null, org.json's put removes the key, so the request then carries no userId.
		strUserId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", null);
	}

	/**
	 * "25岁" -> 今年减去25；无法解析时返回""
	 */
	private String yearFromAge(String age) {
		if (age == null) {
			return "";
		}
		try {
			// Example: "25岁" becomes "25" and then 25, and the method returns the current calendar
			// year minus 25.
			int years = Integer.parseInt(age.replace("岁", "").trim());
			return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - years);
		} catch (NumberFormatException e) {
			// Any text that is not a number, after removing "岁" and trimming, leaves the field
			// empty.
			return "";
		}
	}

	private boolean isYear(String year) {
		// Requires exactly four digits and a value from 1900 up to the current year inclusive;
		// "1899" and "0990" both fail.
		if (!year.matches("\\d{4}")) {
			return false;
		}
		int y = Integer.parseInt(year);
		return y >= 1900 && y <= Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 发送到服务器
	 */
	private void modifityBirthday(String year) {
		JSONObject modifityData = new JSONObject();
		try {
			modifityData.put("userId", strUserId);
			modifityData.put("birthday", year);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(MODIFYINFO, modifityData.toString(),
				"http://api.app.example/app/interfaces/modifyInfo.do", true, "请稍后。。。");
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case MODIFYINFO:
			JSONObject responseJson = new JSONObject(response);
			// getString throws if "code" is missing; any code other than "GOOD" does nothing, and
			// the screen stays open with no message.
			if (responseJson.getString("code").equals("GOOD")) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				// The caller receives RESULT_OK with an empty Intent, so it gets no new value back
				// and must reload it itself.
				setResult(RESULT_OK, new Intent());
				finish();
				// 更新本地数据
				LocationApplication.getInstance().getUserInfo();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_birthday;
	}
}
