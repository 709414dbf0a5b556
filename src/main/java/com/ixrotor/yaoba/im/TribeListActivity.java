/*
 * Shows the user's chat groups in a pull-to-refresh list and opens a group's chat when a row is
 * tapped. getTribeList asks the IM tribe service for every tribe on the server, keeps only those
 * of type CHATTING_GROUP in chattingTribes, and tells the adapter, which was built on that same
 * list, to redraw. The fetch runs on create, on each pull-down and whenever the activity restarts.
 * The back image in the custom title bar finishes the activity.
 */
package com.ixrotor.yaoba.im;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.TribesAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 群聊
 */
public class TribeListActivity extends HttpBaseActivity implements android.view.View.OnClickListener{
	
	private final static String TAG = "TribeListActivity";
	
	private List<YWTribe> tribes;
	private List<YWTribe> chattingTribes;
	private PullToRefreshListView listView;
	private ImageView imgBack;
	private TribesAdapter adapter;
	private HttpRequestUtils mHttp;
	/**
	 * Public static flag set to true just before a group chat is opened from this list; this class
	 * never sets it back to false.
	 */
	public static boolean ispu = false;
	private ArrayList<String> mList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imgBack = (ImageView) actionBar.getCustomView().findViewById(R.id.titleBar_newFriends_img_back);
		imgBack.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.newFriends_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		tribes = new ArrayList<YWTribe>();
		chattingTribes = new ArrayList<YWTribe>();
		// The adapter holds chattingTribes itself, so that list must be cleared and refilled in
		// place rather than replaced, or notifyDataSetChanged would redraw the old contents.
		adapter = new TribesAdapter(this, chattingTribes);
		listView.setAdapter(adapter);
		
		getTribeList();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and other positions are shifted down by one into
				// chattingTribes; for example position 3 opens the tribe at index 2.
				if (position != 0) {
					ispu = true;
					AlibabaHelper.openTribeChatting(TribeListActivity.this,
							chattingTribes.get(position - 1).getTribeId());
				}
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTribeList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	
	}
	
	@Override
	protected void onRestart() {
		// Reloads the groups each time the user comes back to this screen, for example after
		// leaving a chat.
		getTribeList();
		super.onRestart();
	}
	
	@Override
	public int setCustomTop() {
		return R.layout.titlebar_tribe_list;
	}
	
	@Override
	public int setRes() {
		return R.layout.activity_tribe_list;
	}
	
	/**
	 * 获取群组数据
	 */
	private void getTribeList() {
		AlibabaHelper.getIMKit().getTribeService().getAllTribesFromServer(new IWxCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object... result) {
				// Ends the pull-to-refresh animation first, whether or not the list changes;
				// onError does the same.
				listView.onRefreshComplete();
				// Both lists are emptied before refilling so repeated fetches do not duplicate
				// rows; chattingTribes is filled only from tribes, so it is already empty whenever
				// tribes is.
				if (!tribes.isEmpty()) {
					tribes.clear();
					chattingTribes.clear();
				}
				
				// result[0] is taken to be the full tribe list; only chatting groups are then
				// copied on to the list the adapter shows.
				tribes.addAll((ArrayList<YWTribe>) result[0]);
				
				for (int i = 0; i < tribes.size(); i++) {
					if (tribes.get(i).getTribeType() == YWTribeType.CHATTING_GROUP) {
						chattingTribes.add(tribes.get(i));
					}
				}
				
				if (chattingTribes.isEmpty()) {
					Log.d(TAG, "暂无群组数据");
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onProgress(int arg0) {
			}
			@Override
			public void onError(int code, String info) {
				listView.onRefreshComplete();
				
				Log.e(TAG, "获取群组数据失败code=" + String.valueOf(code) + ";info=" + info);
			}
		});
	}
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		StringBuffer successSB = new StringBuffer();
		successSB.append("onSuccessResult:response=").append(response);
		successSB.append(";type").append(String.valueOf(type));
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		StringBuffer errorSB = new StringBuffer();
		errorSB.append("onErrorResult:desc=").append(desc);
		errorSB.append(";type").append(String.valueOf(type));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBar_newFriends_img_back:
			finish();
			break;

		default:
			break;
		}
	}
}
