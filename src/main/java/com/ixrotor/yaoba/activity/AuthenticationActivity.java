/*
 * Lists the current user's certifications. It fetches them from YaobaValue.GET_MYCERTLIST with the
 * stored user ID and keeps them in mList, which AuthenticationAdapter reads directly. Tapping a
 * row opens CommonwealCertificationActivity with the item's certId, its userCertId and an edited
 * flag. The list loads in onCreate and again in onRestart, so coming back from the certification
 * screen shows current entries.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.AuthenticationAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.AuthenticationList;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.YaobaValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的认证列表：点击一项去申请或修改该认证
 */
public class AuthenticationActivity extends HttpBaseActivity {
	private static final int GET_MYCERTLIST = 0;
	private ListView mListView;
	private AuthenticationAdapter mAdapter;
	/**
	 * Shared with the adapter by reference, so it must be cleared and refilled in place rather
	 * than reassigned, or the adapter keeps showing the old list.
	 */
	private List<AuthenticationList> mList = new ArrayList<AuthenticationList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getCertList();
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_authentication;
	}

	private void initView() {
		View v = actionBar.getCustomView();
		((TextView) v.findViewById(R.id.txtDesc)).setText("实名认证");
		((ImageView) v.findViewById(R.id.rightImg)).setVisibility(View.INVISIBLE);
		ImageView backImg = (ImageView) v.findViewById(R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.lv_authentication);
		mAdapter = new AuthenticationAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AuthenticationList item = mList.get(position);
				// 认证编号为空说明还没申请过，否则进入修改
				Intent intent = new Intent(AuthenticationActivity.this,
						CommonwealCertificationActivity.class);
				intent.putExtra("certId", item.getCertId());
				intent.putExtra("userCertId", item.getUserCertId());
				// TextUtils.isEmpty treats null and "" alike, so both give edited = false.
				intent.putExtra("edited", !TextUtils.isEmpty(item.getUserCertId()));
				startActivity(intent);
			}
		});
	}

	private void getCertList() {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", SharedPresUtil.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(GET_MYCERTLIST, object.toString(),
				YaobaValue.GET_MYCERTLIST, true, "正在加载……");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onCreate does not run again when the user comes back, so the list is reloaded here.
		getCertList();
	}

	@Override
	public void onSuccessResult(String response, int requestCode)
			throws JSONException {
		switch (requestCode) {
		case GET_MYCERTLIST:
			JSONObject object = new JSONObject(response);
			// "content" is a JSON array string; if it is JSON null, Gson returns null for the
			// "null" text, which the check below handles.
			List<AuthenticationList> tmpList = new Gson().fromJson(
					object.getString("content"),
					new TypeToken<List<AuthenticationList>>() {
					}.getType());
			// The list is cleared before the null check, so an empty or null reply empties the
			// list on screen.
			mList.clear();
			if (tmpList != null) {
				mList.addAll(tmpList);
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onErrorResult(String desc, int requestCode)
			throws JSONException {
		// On error the list keeps what was loaded before.
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
	}
}
