/*
 * Shows a pull-to-refresh list of groups fetched from the server for the stored user, and lets the
 * user join or leave each group from its row. initHttp posts the user id, parses the "content"
 * array with Gson and refills mList in place; the adapter shares that same list. Row buttons call
 * addGroup or deleteGroup, and on a "GOOD" reply each calls initHttp again, so every button
 * redraws from the server's isJoin value. Tapping a row, when logged in, opens
 * GetBuluoIntroduceActivity and records the group in static fields. mHttp is replaced by a new
 * HttpRequestUtils before every request.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.BuluoIntroduce;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.InterestGroup;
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

public class AddBuluoBackActivity extends Activity implements InterestGroup {
	private PullToRefreshListView listview;
	
	private ImageView back;
	private HttpRequestUtils mHttp;
	/**
	 * Backing list for the adapter; the same object is handed to AddBuluoListAdapter, so it must
	 * only be mutated, never reassigned, once the adapter exists.
	 */
	private ArrayList<BuluoIntroduce> mList;
	private AddBuluoListAdapter adapter;
	/**
	 * Written by the join/leave callbacks and also by the adapter on every row bind, so it holds
	 * whichever value was written last.
	 */
	private int isAdd;
	/**
	 * Static so other screens can read the tapped group; groupId and isTure are set just before
	 * GetBuluoIntroduceActivity starts.
	 */
	public static String groupId = "";
	public static String groupName = "";
	public static boolean isTure=false;
	private IYWConversationService conversationService;
	private YWConversation conversation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, or the no-title request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_add_buluo);
		initView();
		// initView must run first because the callbacks use listview. The callbacks also use mList
		// and adapter, created just below, so they rely on the reply arriving after onCreate
		// returns.
		initHttp();
		// Cached for deleteGroup, which looks up the group's IM conversation.
		conversationService = AlibabaHelper.getIMKit().getConversationService();  
		// On a fresh instance mList is null, so the list and adapter are created and bound here.
		if(mList == null){
			mList = new  ArrayList<BuluoIntroduce>();
			adapter = new AddBuluoListAdapter(mList,this);
			listview.setAdapter(adapter);
		}else{
			listview.setAdapter(adapter);
		}
	
		
	}

	public void initView(){
		listview = (PullToRefreshListView)findViewById(R.id.add_buluo_listview);
		back = (ImageView)findViewById(R.id.add_buluo_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddBuluoBackActivity.this.finish();
			}
		});
		
		// Pull-down reruns the whole load; pull-up does nothing.
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initHttp();
			
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
				
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// position 0 is the pull-to-refresh header
				String itemGroupId = mList.get(position - 1).getGroupId();
				// Indexes shift by one: tapping the first group gives position 1 and reads
				// mList.get(0).
				int add = mList.get(position - 1).getIsJoin();
				// Without a login this listener starts nothing.
				if (LoginCheck.isLogined(AddBuluoBackActivity.this)) {
					Intent i = new Intent(AddBuluoBackActivity.this,
							GetBuluoIntroduceActivity.class);
					groupId = itemGroupId;
					isTure = true;
					i.putExtra("groupId", itemGroupId);
					// isMember carries the row's isJoin integer as received, 0 meaning not joined.
					i.putExtra("isMember", add);
					 
					startActivity(i);
					
				}
				
			}
		});
	}
	/**
	 * Each call builds a new HttpRequestUtils with request id 0. On success, the rows are replaced
	 * from the JSON "content" array. On error, only the refresh indicator is stopped, so the old
	 * rows stay.
	 */
	public void initHttp(){
		JsonRequestCallback call = new JsonRequestCallback(){

			@Override
			public void onSuccessResult(String s, int id) throws JSONException {
				// Ends the pull-to-refresh spinner before parsing, so it stops even if parsing
				// throws.
				listview.onRefreshComplete();
				// Clear then addAll keeps the list object the adapter holds; notifyDataSetChanged
				// then redraws it.
				mList.clear();
				JSONObject j = new JSONObject(s);
				Type type = new TypeToken<List<BuluoIntroduce>>() {
				}.getType();
				List<BuluoIntroduce> ls = new Gson().fromJson(
						j.getString("content"), type);
				mList.addAll(ls);
				adapter.notifyDataSetChanged();
			
			}

			@Override
			public void onErrorResult(String errorDesc, int errorCode) throws JSONException {
			
				listview.onRefreshComplete();
			}
		};
		mHttp = new HttpRequestUtils(this, call);
		JSONObject j = new JSONObject();
		try {
			// If put fails the exception is only printed and the request is still sent.
			j.put("userId", SharedPresUtil.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttp.jsonRequest(0, j.toString(), "http://api.tribe-app.example/app/interfaces/getGroupList.do",
				false, "正在加载……");
		
	}
	@Override
	public void addGroup(final String groupid) {
		JsonRequestCallback call = new JsonRequestCallback(){

			@Override
			public void onSuccessResult(String s, int id) throws JSONException {
				JSONObject j = new JSONObject(s);
				String code = j.getString("code");
				if(code.equals("GOOD")){
					Toast.makeText(getApplicationContext(), "你已成功添加该部落", Toast.LENGTH_SHORT).show();
					isAdd=1;
					initHttp();
				}else{
					Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
				}
			
			}

			@Override
			public void onErrorResult(String errorDesc, int errorCode) throws JSONException {
				Toast.makeText(AddBuluoBackActivity.this, errorDesc, Toast.LENGTH_SHORT).show();
			}
		};
		// A new instance is needed so this request's replies reach the join callback, not the
		// list-loading one.
		mHttp = new HttpRequestUtils(this,call);
		JSONObject j =new JSONObject();
		try {
			j.put("userId", SharedPresUtil.getInstance().getUserId());
			j.put("groupId", groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttp.jsonRequest(1, j.toString(), "http://api.tribe-app.example/app/interfaces/addGroupMember.do", false, "正在加载……");
		
	}

	@Override
	public void deleteGroup(final String groupid) {
		// The group id must parse as a long, or NumberFormatException is thrown before any request
		// is made.
		conversation = conversationService.getTribeConversation(Long.parseLong(groupid));
		
		// Local IM history is deleted before the server call, so it is gone whether or not the
		// removal later succeeds.
		conversation.getMessageLoader().deleteAllMessage();
		JsonRequestCallback call = new JsonRequestCallback(){

			@Override
			public void onSuccessResult(String s, int id) throws JSONException {
				JSONObject j = new JSONObject(s);
				String code = j.getString("code");
				if(code.equals("GOOD")){
					Toast.makeText(getApplicationContext(), "你已退出该部落", Toast.LENGTH_SHORT).show();
					isAdd=0;
					initHttp();
				}else{
					Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
				}
			
			}

			@Override
			public void onErrorResult(String errorDesc, int errorCode) throws JSONException {
				Toast.makeText(AddBuluoBackActivity.this, errorDesc, Toast.LENGTH_SHORT).show();
			}
		};
		mHttp = new HttpRequestUtils(this,call);
		JSONObject j =new JSONObject();
		try {
			j.put("userId", SharedPresUtil.getInstance().getUserId());
			j.put("groupId", groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request id 2. On "GOOD", isAdd becomes 0 and the list reloads, flipping the row's button
		// back to join.
		mHttp.jsonRequest(2, j.toString(), "http://api.tribe-app.example/app/interfaces/removeGroupMember.do", false, "正在加载……");
	}

	/**
	 * Binds BuluoIntroduce rows, reusing views through a Holder stored in each view's tag.
	 */
	public class AddBuluoListAdapter extends BaseAdapter{

		private ArrayList<BuluoIntroduce> mList;
		private Activity mAct;
		private LayoutInflater mInflater;
		/**
		 * view, item and url are scratch fields overwritten by every getView call.
		 */
		private View view;
	
		private BuluoIntroduce item;
		private String url;
		public AddBuluoListAdapter(ArrayList<BuluoIntroduce> list,Activity act){
			this.mList = list;
			this.mAct = act;
			this.mInflater = act.getLayoutInflater();
		}
		@Override
		public int getCount() {
			
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view = convertView;
			Holder holder;
			if(view == null){
				view = mInflater.inflate(R.layout.aa_listview_add_buluo, parent, false);
				holder = new Holder();
				holder.buluo_head = (ImageView)view.findViewById(R.id.listview_add_head);
				holder.buluo_name =(TextView)view.findViewById(R.id.listview_add_name);
				holder.buluo_qianming=(TextView)view.findViewById(R.id.listview_add_qianming);
				holder.buluo_num =(TextView)view.findViewById(R.id.listview_add_num);
				holder.buluo_jiaru =(ImageView)view.findViewById(R.id.listview_add_jiaru);
				view.setTag(holder);
			}else{
				holder = (Holder)view.getTag();
			}
			item = mList.get(position);
			
			holder.buluo_name.setText(item.getGroupName());
			holder.buluo_qianming.setText(item.getContent());
			holder.buluo_num.setText(item.getNumber());
			// Assigns the activity's isAdd, since the adapter has no field of that name. For
			// example, isJoin 0 shows the join drawable wired to addGroup, while 1 or any other
			// value shows the joined drawable wired to deleteGroup.
			isAdd =item.getIsJoin();
			item.getGroupName();
			// Final local captured by the click listeners; it shadows the static groupId field.
			final String groupId = item.getGroupId();
			if(isAdd == 0){
				holder.buluo_jiaru.setBackgroundResource(R.drawable.buluo_jiaru);
				// The listener is set on every bind, so a recycled row never keeps the previous
				// group's action.
				holder.buluo_jiaru.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						addGroup(groupId);
					}
				});
			}else{
				holder.buluo_jiaru.setBackgroundResource(R.drawable.buluo_yijiaru);
				holder.buluo_jiaru.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						deleteGroup(groupId);
					}
				});
			}
			
			url = item.getIcon();
			// A new options object is built on every bind.
			ImageLoader.getInstance().displayImage(url, holder.buluo_head,
					new DisplayImageOptions.Builder().showImageForEmptyUri(0)
							.showImageOnLoading(0).build());
			
			 
			
			return view;
		}
		public class Holder {
			ImageView buluo_head;
			TextView buluo_name;
			TextView buluo_qianming;
			TextView buluo_num;
			ImageView buluo_jiaru;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Umeng analytics session start, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onRestart() {
		// Reloads when the user returns, for example from the group intro screen, so membership
		// changes made there show up. mList is already set by then, so the else branch rebinds the
		// existing adapter.
		initHttp();
		if(mList == null){
			mList = new  ArrayList<BuluoIntroduce>();
			adapter = new AddBuluoListAdapter(mList,this);
			listview.setAdapter(adapter);
		}else{
			listview.setAdapter(adapter);
		}
		super.onRestart();
	}
}
