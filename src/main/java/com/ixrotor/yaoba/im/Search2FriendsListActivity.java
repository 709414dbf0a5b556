package com.ixrotor.yaoba.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.SearchUserListAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.bean.NewFriendInfo;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 搜索好友页面
 *
 */
public class Search2FriendsListActivity extends HttpBaseActivity implements  View.OnClickListener{
	
	private static Context context;
	private ListView friendListView;
	private TextView rightTV;
	private static final int pageCount = 20;
	private static final int SEARCH_USER = 0;
	private static final int REQ_TYPE_ADD_FRIEND = 1;
	private int beginId = 0;
	private String searchStr;
	private List<FriendInfo> friendList;
	private SearchUserListAdapter adapter;
	private String waitAgreeUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		View view = actionBar.getCustomView();
		((TextView)view.findViewById(R.id.txtDesc)).setText("好友列表");
		context = this;
		
		view.findViewById(R.id.top1_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.top1_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		friendListView = (ListView) findViewById(R.id.searchUser_listview);
		friendList = new ArrayList<FriendInfo>();
		adapter = new SearchUserListAdapter(context, friendList, this);
		friendListView.setAdapter(adapter);
		Intent intent = getIntent();
		if(intent != null){
			if(intent.getExtras() != null){
				searchStr = intent.getExtras().getString("searchStr", "");
			}
		}
		if(StringUtils.isBlank(searchStr)){
			AlibabaHelper.showToast(Search2FriendsListActivity.this, "获取搜索信息失败");
			finish();
		}
	}
	@Override
	public void onResume(){
		requestSearchUsers(searchStr);
		super.onResume();
	}

	private void requestSearchUsers(String searchStr){
		if(StringUtils.isBlank(searchStr)){
			AlibabaHelper.showToast(Search2FriendsListActivity.this, "获取搜索信息失败");
		}else{
			JSONObject params = new JSONObject();
			try {
				params.put("userId", SharedPresUtil.getInstance().getUserId());
				params.put("str", searchStr);
				params.put("beginId", beginId);
				params.put("count", pageCount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpUtils.jsonRequest(SEARCH_USER, params.toString(), "http://a.app.example/app/interfaces/searchFriend.do", true, "正在搜索...");
		}
	}
	
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
			case SEARCH_USER :// 搜索用户
				onSearchUserSuccess(response);
				break;
			case REQ_TYPE_ADD_FRIEND :// 添加好友
				AlibabaHelper.showToast(context, "加好友请求已发送");
				break;
			case YaobaRequestUtils.REQ_TYPE_NEW_FRIEND_LIST :// 请求新朋友列表
				List<NewFriendInfo> friends = YaobaRequestUtils.parseNewFriendListRequest(response);
				if(friends == null || friends.isEmpty()){
					AlibabaHelper.showToast(Search2FriendsListActivity.this, "操作失败");
				}else {
					int size = friends.size();
					boolean hasUser = false;
					for(int i=0; i<size; i++){
						if(waitAgreeUserId.equals(friends.get(i).getUserId())){
							hasUser = true;
							String agreeId = friends.get(i).getAgreeId();
							YaobaRequestUtils.requestAgreeAddFriend(httpUtils, agreeId);
							break;
						}
					}
					if(!hasUser){
						AlibabaHelper.showToast(Search2FriendsListActivity.this, "操作失败");
					}
				}
				break;
			case YaobaRequestUtils.REQ_TYPE_AGREE_ADD_FRIEND :// 同意添加好友回调
				AlibabaHelper.showToast(context, "已同意加好友请求");
				requestSearchUsers(searchStr);
				break;
		}
	}
	
	private void onSearchUserSuccess(String response) {
		JSONObject jsona;
		try {
			jsona = new JSONObject(response);
			if (jsona.getString("code").equals("GOOD")) {
				Type type = new TypeToken<List<FriendInfo>>() {
				}.getType();
				List<FriendInfo> tempFriendList = new Gson().fromJson(
						jsona.getString("content"), type);
				if (tempFriendList == null || tempFriendList.isEmpty()) {
					AlibabaHelper.showToast(context, "暂无相关结果");
				} else {
					if (friendList == null) {
						friendList = new ArrayList<FriendInfo>();
					} else {
						friendList.clear();
					}
					friendList.addAll(tempFriendList);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		switch (type) {
			case SEARCH_USER :// 搜索用户
				AlibabaHelper.showToast(context, "搜索用户失败");
				break;
			case REQ_TYPE_ADD_FRIEND :// 添加好友
				AlibabaHelper.showToast(context, "添加好友失败");
				break;
			case YaobaRequestUtils.REQ_TYPE_NEW_FRIEND_LIST :// 请求新朋友列表
				AlibabaHelper.showToast(context, "请求失败");
				break;
			case YaobaRequestUtils.REQ_TYPE_AGREE_ADD_FRIEND :// 同意添加好友回调
				AlibabaHelper.showToast(context, "请求失败");
				break;
		}
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_search_user;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.itemUserSearch_btn :
				int position = (Integer)v.getTag();
				String status = friendList.get(position).getFriendStatus();
				
				if("1".equals(status)){// 可加好友
					showAddFriendDialog(position);
				}else if("3".equals(status)){// already a friend, just need to start a chat
					AlibabaHelper.openChattingActivity(context, friendList.get(position).getUserId());
				}else if("2".equals(status)){// already sent a friend request, waiting for agreement
				}else if("4".equals(status)){// already received a friend request, just need to agree
					waitAgreeUserId = friendList.get(position).getUserId();
					YaobaRequestUtils.requestNewFriendList(httpUtils);
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 显示添加好友对话框
	 */
	private void showAddFriendDialog(final int position){
		YaobaRequestUtils.intentToFriendVertify(Search2FriendsListActivity.this, friendList.get(position).getUserId());
	}

}
