/*
 * Shows a paged, pull-to-refresh list of volunteers matching a search key from the intent, which
 * also becomes the title. Pull-down restarts at beginId "0" and replaces the list; pull-up
 * continues from the last loaded item's orderId and appends. Both go through one lazily created
 * HttpRequestUtils whose callback reads mIsRefresh, so that flag must be set before each request.
 * A tap on a volunteer opens its detail page if the login check passes.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.CommonwealAdapter;
import com.ixrotor.yaoba.bean.VolunteerInfo;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonwealSearchActivity extends Activity {
	private PullToRefreshListView mPullView;
	private CommonwealAdapter mAdapter;
	private ArrayList<VolunteerInfo> mList;
	/**
	 * Paging cursor sent as beginId; "0" asks for the first page.
	 */
	private String mBeginId = "0";
	/**
	 * Read by the shared callback: true replaces mList, false appends to it.
	 */
	private boolean mIsRefresh = true;
	/**
	 * Created on the first request and reused, so every page goes through the same callback.
	 */
	private HttpRequestUtils mHttp;
	private String mKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonweal_search);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		mPullView = (PullToRefreshListView) findViewById(R.id.list_view);
		mPullView.setMode(Mode.BOTH);
		View view = getLayoutInflater().inflate(R.layout.header_for_commonweal,
				mPullView, false);
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mPullView.getRefreshableView().addHeaderView(view);
		mPullView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsRefresh = true;
						mBeginId = "0";
						getVolunteerList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsRefresh = false;
						if (mList.isEmpty()) {
							mBeginId = "0";
						} else {
							// For example, if the last loaded item has orderId "57", the next page
							// asks from "57"; an empty list falls back to the first page.
							mBeginId = mList.get(mList.size() - 1).getOrderId();
						}
						getVolunteerList();
					}
				});
		mPullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Positions 0 and 1 are header rows, so position 2 maps to mList index 0.
				if (position > 1) {
					final VolunteerInfo info = mList.get(position - 2);
					// The detail page opens only when isLogined returns true.
					if (LoginCheck.isLogined(CommonwealSearchActivity.this)) {
						Intent intent = new Intent(CommonwealSearchActivity.this,
								VolunteerDetailActivity.class);
						intent.putExtra("userId", info.getUserId());
						intent.putExtra("userCertId", info.getUserCertId());
						intent.putExtra("org", info.getOrg());
						startActivity(intent);
					}
				}
			}
		});
		mKey = getIntent().getStringExtra("key");
		tvTitle.setText(mKey);
		mList = new ArrayList<VolunteerInfo>();
		mAdapter = new CommonwealAdapter(mList, this);
		mPullView.setAdapter(mAdapter);
		getVolunteerList();
	}
	
	private void getVolunteerList() {
		if (mHttp == null) {
			JsonRequestCallback callback = new JsonRequestCallback() {

				@Override
				public void onSuccessResult(String response, int type)
						throws JSONException {
					// The pull indicator is stopped on both success and error, so neither path
					// leaves it spinning.
					mPullView.onRefreshComplete();
					Type listType = new TypeToken<List<VolunteerInfo>>() {
					}.getType();
					JSONObject object = new JSONObject(response);
					List<VolunteerInfo> tmpList = new Gson().fromJson(
							object.getString("content"), listType);
					if (mIsRefresh) {
						// The list is cleared only after a successful reply, so a failed refresh
						// keeps the old rows.
						mList.clear();
					}
					mList.addAll(tmpList);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onErrorResult(String desc, int type)
						throws JSONException {
					mPullView.onRefreshComplete();
					Toast.makeText(CommonwealSearchActivity.this, desc,
							Toast.LENGTH_SHORT).show();
				}
			};
			mHttp = new HttpRequestUtils(this, callback);
		}
		JSONObject object = new JSONObject();
		try {
			object.put("beginId", mBeginId);
			// Page size of 20, sent as a string like the other fields.
			object.put("count", "20");
			object.put("userId", SharedPresUtil.getInstance().getUserId());
			object.put("key", mKey);
			mHttp.jsonRequest(0, object.toString(),
					"http://api.service.example/app/interfaces/searchVolunteerList.do",
					false, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The analytics calls are paired, one in onResume and one in onPause, so each visit to
	    // this screen is timed.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
