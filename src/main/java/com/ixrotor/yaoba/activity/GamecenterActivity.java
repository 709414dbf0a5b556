/*
 * Shows a list of downloadable app entries fetched from the server. onCreate sets up the action
 * bar back button and title, then initview creates the list and adapter on first use, starts
 * loading and sends the request. The response's content field is parsed with Gson into
 * RecommendationList items that are appended to the list, and the adapter is notified to show
 * them. loading runs a worker thread that raises Bimp.max step by step up to the size of
 * Bimp.tempSelectBitmap, posting a message to handler at each step so the adapter refreshes on the
 * main thread.
 */
package com.ixrotor.yaoba.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.RecommendationListAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.RecommendationList;
import com.ixrotor.yaoba.tool.Bimp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏中心
 */
public class GamecenterActivity extends HttpBaseActivity{
	private ListView lv;
	private List<RecommendationList> list;
	private RecommendationListAdapter adapter;
	private ImageView backImg;
	/**
	 * Created on the main thread, so messages posted from the loading thread refresh the adapter
	 * on the UI thread; only what 1 is handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendation);
		// 隐藏发布按钮
		((ImageView)actionBar.getCustomView().findViewById(R.id.rightImg)).setVisibility(View.INVISIBLE);
		// 返回键
		backImg = (ImageView)actionBar.getCustomView().findViewById(R.id.top1_back);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backImg.setVisibility(View.VISIBLE);
		((TextView)actionBar.getCustomView().findViewById(R.id.txtDesc)).setText("游戏中心");
		initview();
	}

	public void initview() {
		lv = (ListView) findViewById(R.id.recom_list_view);

		// list is null only on the first call, which builds the adapter and starts loading; later
		// calls reuse the adapter. The request is sent in both cases and its results are appended.
		if (list == null) {
			list = new ArrayList<RecommendationList>();
			adapter = new RecommendationListAdapter(this, list);
			lv.setAdapter(adapter);
			loading();
		} else {
			lv.setAdapter(adapter);
		}

		getSearchResult();
	}

	private void getSearchResult() {
		JSONObject json = new JSONObject();
		try {
			// Sent as request type 0; onSuccessResult ignores the type and parses every reply the
			// same way.
			json.put("type", "1");
			json.put("apply", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(0, json.toString(),
				"http://api.example/app/interfaces/getListForAppDown.do", false, "正在加载……");
	}

	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					// Each loop pass posts one refresh. For example, with max 0 and size 3 it
					// posts after each step to 1, 2 and 3, then once more when equal, for four
					// messages in all.
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		JSONObject object = new JSONObject(response);
		Type listType = new TypeToken<List<RecommendationList>>() {
		}.getType();

		// The content array is read back as a string and parsed by Gson into a typed list.
		List<RecommendationList> tmpList = new Gson().fromJson(
				object.getString("content"), listType);
		// Appends rather than replaces, so repeated requests add to the same list.
		list.addAll(tmpList);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// Errors from any request are shown as a short toast.
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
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
