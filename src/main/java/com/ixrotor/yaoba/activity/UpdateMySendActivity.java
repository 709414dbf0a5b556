/*
 * Lets the user change the description of one of their own sent items and submit it with their
 * current location. onCreate fills the image and text box from the Intent extras "goodsId",
 * "imageurl" and "content". Pressing save checks that the text is not blank, starts
 * BDLocationHelper and only builds the request in editGoods once the location callback delivers
 * lat and lng. The reply is tagged with the request code EDIT; on success the screen returns
 * RESULT_OK and closes.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.tool.BDLocationHelper;
import com.ixrotor.yaoba.tool.ImageUtils;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.YaobaValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改我送出的宝贝
 */
public class UpdateMySendActivity extends HttpBaseActivity implements View.OnClickListener {
	/**
	 * Request code passed to httpUtils.jsonRequest and matched again in onSuccessResult to
	 * recognise the edit reply.
	 */
	private static final int EDIT = 0;
	private ImageView iv_icon;
	private EditText et_content;
	private Button btn_save;
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Kept in a field because editGoods runs later, from the location callback, and still
		// needs the id of the item being edited.
		goodsId = intent.getStringExtra("goodsId");
		String imageurl = intent.getStringExtra("imageurl");
		String content = intent.getStringExtra("content");

		View top = actionBar.getCustomView();
		((TextView) top.findViewById(R.id.txtDesc)).setText("修改宝贝");
		top.findViewById(R.id.rightImg).setVisibility(View.INVISIBLE);
		top.findViewById(R.id.top1_back).setOnClickListener(this);

		iv_icon = (ImageView) findViewById(R.id.update_send_icon);
		et_content = (EditText) findViewById(R.id.update_send_et);
		btn_save = (Button) findViewById(R.id.update_send_save);
		ImageUtils.displayImg(iv_icon, imageurl, R.drawable.icon_default_search_head);
		if (content != null) {
			et_content.setText(content);
			// Puts the cursor after the existing text, so typing continues at the end instead of
			// at position 0.
			et_content.setSelection(content.length());
		}
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top1_back:
			finish();
			break;
		case R.id.update_send_save:
			// Trimmed, so input made only of spaces counts as empty and is rejected with a toast
			// instead of being sent.
			final String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入宝贝描述", Toast.LENGTH_SHORT).show();
				break;
			}
			// The request is not sent here; editGoods runs only if and when the helper reports a
			// location, so nothing is submitted without lat and lng.
			new BDLocationHelper(new BDLocationHelper.LocationResultListener() {
				@Override
				public void setLatAndLng(String lat, String lng, BDLocation location) {
					editGoods(content, lat, lng);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the edit request body. The three taxi fields are always sent as empty strings,
	 * because this screen edits only the description.
	 */
	private void editGoods(String content, String lat, String lng) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", SharedPresUtil.getInstance().getUserId());
			json.put("goodsId", goodsId);
			json.put("content", content);
			json.put("taxiStart", "");
			json.put("taxiEnd", "");
			json.put("taxiTime", "");
			json.put("lng", lng);
			json.put("lat", lat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The final true and the message appear to control a progress indicator shown while the
		// request runs.
		httpUtils.jsonRequest(EDIT, json.toString(), YaobaValue.EDITGOODS, true, "正在提交……");
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		// Only a reply tagged EDIT is handled; any other code is ignored.
		if (type == EDIT) {
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			// Lets the calling screen know the edit went through, so it can refresh its list.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int setRes() {
		return R.layout.activity_update_mysend;
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}
}
