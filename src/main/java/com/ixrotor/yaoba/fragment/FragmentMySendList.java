/*
 * Shows the signed-in user's own posted goods in a pull-to-refresh list, loaded page by page from
 * the server into mList, which the adapter renders. onCreateView and onResume start getInfo.
 * Pulling down restarts from beginId "0", and pulling up sends the last item's order id so the
 * next page is appended. The adapter calls back into deleteGoods and completeGoods through
 * MyGoodsDUC, and each successful action reloads the list. Every request creates a new
 * HttpRequestUtils with its own callback and stores it in the http field.
 */
package com.ixrotor.yaoba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixrotor.yaoba.activity.GoodsDetailActivity;
import com.ixrotor.yaoba.activity.MyReleaseActivity;
import com.ixrotor.yaoba.activity.SendActivity;
import com.ixrotor.yaoba.adapter.MySendAdapter;
import com.ixrotor.yaoba.bean.GetSendInfo;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.MyGoodsDUC;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMySendList extends Fragment implements MyGoodsDUC{
	/**
	 * Request type passed to every jsonRequest in this class; the callbacks receive it as type but
	 * never branch on it.
	 */
	public static final int REQUEST_CODE_UNINSTALL = 0;
	private PullToRefreshListView listview;
	private MySendAdapter mAdapter;
	private ArrayList<GetSendInfo> mList;
	private HttpRequestUtils http;
	private String userId,imageurl;
	/**
	 * Paging cursor and page size, both sent as strings. beginId "0" means the first page; any
	 * other value is the order id of the last loaded item. getInfo resets it to "0" after each
	 * success.
	 */
	private String beginId = "0", count = "10";
	private LinearLayout sendll;
	private LinearLayout yezi;
	private ImageView mypen;
	private MyReleaseActivity acitivty;
	private String  content,goodid,userid;
	private TextView tv_null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sendwant, container, false);
		listview = (PullToRefreshListView) view.findViewById(R.id.send_want_listview);
		listview.setMode(Mode.BOTH);
		acitivty = (MyReleaseActivity) getActivity();
		init();
		// mList lives as long as the fragment instance, so a rebuilt view reattaches the existing
		// list and adapter without loading here. Only the first creation builds them and fetches,
		// and onResume still refreshes.
		if (mList == null) {
		mList = new ArrayList<GetSendInfo>();
			mAdapter = new MySendAdapter(mList, getActivity());
			mAdapter.setMyGoodsDUC(this);
			listview.setAdapter(mAdapter);
			getInfo();
		}else{
			listview.setAdapter(mAdapter);
			mAdapter.setMyGoodsDUC(this);
		}
		yezi = (LinearLayout) view.findViewById(R.id.yezi);
		sendll = (LinearLayout) view.findViewById(R.id.send_ll);
		mypen = (ImageView) view.findViewById(R.id.mypen);
		tv_null = (TextView) view.findViewById(R.id.tv_null);
		tv_null.setText("闲置物品，立刻分享");
		return view;
	}
	@Override
	public void onResume() {
		// Reloads on every resume, so the first display sends two loads: one from onCreateView and
		// one from here.
		getInfo();
		super.onResume();
	}
	private void init() {
		// userId comes from the hosting MyReleaseActivity, so onCreateView must assign acitivty
		// before it calls init.
		userId = acitivty.getId();
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				beginId = "0";
				getInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 底部加载
				if (mList.isEmpty()) {
					beginId = "0";
				} else {
					// Example: with ten items loaded, the tenth item's order id becomes beginId.
					// The success handler then appends instead of clearing, and resets beginId
					// afterwards.
					beginId = mList.get(mList.size() - 1).getOrderId();
				}
				getInfo();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("此时点击的位置为"+position);
			   	// Only a logged-in user opens the detail screen, which receives userId and
			   	// goodsId; otherwise the click only logs its position.
			   	if (LoginCheck.isLogined(getActivity())) {
			   		// Click position 1 maps to mList index 0, so the first row of goods is read at
			   		// position 1.
			   		GetSendInfo listItem = mList.get(position - 1);
					Intent intent = new Intent(getActivity(),
							GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
					bundle.putString("goodsId",
						   listItem.getGoodsId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Any result from a started activity triggers a reload, whatever its request or result
			// code.
			getInfo();
		}
	@Override
	public void onDestroyView() {
		getInfo();
		super.onDestroyView();
	}
	
	/*
	 * 获取物品信息
	 */
	private void getInfo() {
		JsonRequestCallback callback = new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String response, int type) throws JSONException {
				// The pull indicator is stopped before parsing, so it still ends if the JSON below
				// throws.
				listview.onRefreshComplete();
				
				JSONObject jsonObject = new JSONObject(response);
				Type listType = new TypeToken<List<GetSendInfo>>() {
				}.getType();
				Gson gson = new Gson();
				// The response's content field holds a JSON array of goods, which Gson maps to
				// GetSendInfo objects.
				List<GetSendInfo> tmpList = gson.fromJson(
						jsonObject.getString("content"), listType);
				// A first-page load replaces the list; a paged load appends to it.
				if (beginId.equals("0"))
					mList.clear();
				mList.addAll(tmpList);
				// Resetting here makes later reloads, from resume or action results, fetch the
				// first page instead of repeating the last cursor.
				beginId = "0";
				// If the merged list is empty, the list is hidden, the placeholder views are
				// shown, and tapping the pen icon opens SendActivity to post something.
				if (mList.size()==0) {
					listview.setVisibility(View.GONE);
					yezi.setVisibility(View.VISIBLE);
					sendll.setVisibility(View.VISIBLE);
					
					mypen.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), SendActivity.class);
							startActivity(intent);
						}
					});
				}else {
					listview.setVisibility(View.VISIBLE);
					yezi.setVisibility(View.GONE);
					sendll.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onErrorResult(String desc, int type) throws JSONException {
				// On failure the list keeps its old contents and the server's description is shown
				// as a toast.
				listview.onRefreshComplete();
				Toast.makeText(getActivity(), desc,Toast.LENGTH_SHORT).show();
			}
		};
		// A new HttpRequestUtils is created per call and bound to this callback; the http field
		// only keeps the latest one.
		http = new HttpRequestUtils(getActivity(), callback);
		JSONObject jSonObject = new JSONObject();
		try {
			 // The body is userId, the beginId cursor and count "10"; a failed put is only
			 // printed.
			 jSonObject.put("userId", userId);
			 jSonObject.put("beginId", beginId);
			 jSonObject.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://shop.example/app/interfaces/getGoodsList.do";
		http.jsonRequest(REQUEST_CODE_UNINSTALL, jSonObject.toString(), url, false, "正在加载……");
	}
	@Override
	public void deleteGoods(String goodsid) {
		JsonRequestCallback callbackdelete = new JsonRequestCallback() {
			
			@Override
			public void onSuccessResult(String response, int type) throws JSONException {
				// Any exception from parsing or from the reload is printed and swallowed.
				try {
					JSONObject result = new JSONObject(response);
					String code = result.getString("code");
					// Only the code "GOOD" counts as success. Any other code leaves the list
					// unchanged and shows no message.
					if (code.equals("GOOD")) {
						Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
						getInfo();
		
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResult(String desc, int type) throws JSONException {
				Toast.makeText(getActivity(), desc,Toast.LENGTH_SHORT).show();
			}
		};
		http = new HttpRequestUtils(getActivity(), callbackdelete);
		JSONObject jSonObject = new JSONObject();
		try {
			jSonObject.put("userId", userId);
			// The deletion is keyed by the current userId plus the goods id the adapter passes in.
			jSonObject.put("goodsId", goodsid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://shop.example/app/interfaces/deleteGoods.do";
		http.jsonRequest(REQUEST_CODE_UNINSTALL, jSonObject.toString(), url, false, "正在加载……");
		
	}
	@Override
	public void updateGoods(String goodsid, String content) {

	}
	@Override
	public void completeGoods(int complete,String goodsId) {
		// Only complete == 0 sends a request; any other value is ignored.
		if (complete == 0) {
			JsonRequestCallback callbackComplete = new JsonRequestCallback() {
				
				@Override
				public void onSuccessResult(String response, int type) throws JSONException {
					try {
						JSONObject result = new JSONObject(response);
						String code = result.getString("code");
						if (code.equals("GOOD")) {
							Toast.makeText(getActivity(), "商品已完成", Toast.LENGTH_SHORT).show();
							// If the list was never set up, it is created and loaded here, and the
							// getInfo below runs a second load. Otherwise the existing adapter is
							// reattached and only one load runs.
							if (mList == null) {
								mList = new ArrayList<GetSendInfo>();
								mAdapter = new MySendAdapter(mList, getActivity());
								mAdapter.setMyGoodsDUC(FragmentMySendList.this);
								listview.setAdapter(mAdapter);
								getInfo();
							}else{
								listview.setAdapter(mAdapter);
								mAdapter.setMyGoodsDUC(FragmentMySendList.this);
							}
							getInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onErrorResult(String desc, int type) throws JSONException {
					Toast.makeText(getActivity(), desc,Toast.LENGTH_SHORT).show();
				}
			};
			http = new HttpRequestUtils(getActivity(), callbackComplete);
			JSONObject jSonObject = new JSONObject();
			try {
				jSonObject.put("userId", userId);
				jSonObject.put("goodsId", goodsId);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://shop.example/app/interfaces/completeGood.do";
			http.jsonRequest(REQUEST_CODE_UNINSTALL, jSonObject.toString(), url, false, "正在加载……");
		}
		
	}

}
