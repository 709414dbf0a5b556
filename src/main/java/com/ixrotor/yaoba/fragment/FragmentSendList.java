/*
 * Shows a paged, pull-to-refresh list of goods for the user whose id comes from the hosting
 * OtherInfoActivity, fetched ten at a time from the getGoodsList endpoint. onCreateView builds the
 * list and calls init, which reads the user id and wires the listeners, before getInfo sends the
 * first request. Pulling down resets beginId to "0", and pulling up sets it to the last row's
 * order id. When each response arrives, the shared beginId field decides whether the rows replace
 * or extend mList. Tapping a row opens that item's detail page for logged-in users.
 */
package com.ixrotor.yaoba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.GoodsDetailActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.adapter.SendAdapter;
import com.ixrotor.yaoba.bean.GetSendInfo;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSendList extends Fragment {

	private PullToRefreshListView listview;
	private ArrayList<GetSendInfo> mList;
	private SendAdapter mAdapter;
	/**
	 * Paging cursor sent to the server; "0" means start from the top and makes the next successful
	 * response replace the list rather than extend it.
	 */
	private String beginId = "0";
	private String count = "10";
	private HttpRequestUtils http;
	private OtherInfoActivity acitivty;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sendwant, container, false);
		listview = (PullToRefreshListView) view.findViewById(R.id.send_want_listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		acitivty = (OtherInfoActivity) getActivity();
		// init must run before getInfo, because the request body carries the userId that init
		// sets.
		init();

		// A later onCreateView of the same fragment instance finds the list and adapter already
		// built, so the loaded rows are reattached without a new request.
		if (mList == null) {
			mList = new ArrayList<GetSendInfo>();
			mAdapter = new SendAdapter(mList, getActivity());
			listview.setAdapter(mAdapter);
			getInfo();
		} else {
			listview.setAdapter(mAdapter);
		}

		return view;

	}

	private void init() {
		userId = acitivty.getId();
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				beginId = "0";
				getInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mList.isEmpty()) {
					beginId = "0";
				} else {
					// The last loaded row's order id becomes the cursor, so the next page
					// continues after it.
					beginId = mList.get(mList.size() - 1).getOrderId();
				}
				getInfo();

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("此时点击的位置为" + position);
				if (LoginCheck.isLogined(getActivity())) {
					// Position 0 is taken by the pull-to-refresh header row, so position 1 maps to
					// mList index 0.
					GetSendInfo info = mList.get(position - 1);
					Intent intent = new Intent(getActivity(),
							GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
					bundle.putString("goodsId", info.getGoodsId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	private void getInfo() {
		JsonRequestCallback callback = new JsonRequestCallback() {

			@Override
			public void onErrorResult(String desc, int type)
					throws JSONException {
				listview.onRefreshComplete();
				Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccessResult(String response, int type)
					throws JSONException {
				listview.onRefreshComplete();
				JSONObject jObj = new JSONObject(response);
				Type listType = new TypeToken<List<GetSendInfo>>() {
				}.getType();
				List<GetSendInfo> tmpList = new Gson().fromJson(
						jObj.getString("content"), listType);
				// beginId is read when the response arrives, so after a pull-down reset to "0" the
				// old rows are cleared here, while a pull-up appends.
				if (beginId.equals("0")) {
					mList.clear();
				}
				mList.addAll(tmpList);
				mAdapter.notifyDataSetChanged();
			}
		};
		http = new HttpRequestUtils(getActivity(), callback);
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("userId", userId);
			jObj.put("beginId", beginId);
			jObj.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.jsonRequest(
				0,
				jObj.toString(),
				"http://api.service.example/app/interfaces/getGoodsList.do",
				false, "正在加载……");
	}

}
