/*
 * Lists every interest group, joined or not, below an extra header row, and lets the user join or
 * leave a group from its row or open its introduction by tapping it. initHttp posts the user id to
 * the group-list endpoint, and its callback copies the whole "content" array into mList before the
 * adapter redraws. Each row's button calls addGroup or deleteGroup after a login check; a "GOOD"
 * reply calls initHttp, and the reload flips the row's drawable. deleteGroup first clears the
 * group's local chat messages through the conversation service fetched in onCreate. The ll_enter
 * bar opens the joined-only list.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 *所有兴趣部落列表
 */

public class XingQuXiaoZuActivity extends Activity implements InterestGroup{
	private PullToRefreshListView listview;
	
	/**
	 * Backing list handed to the adapter by reference; every refresh clears and refills this same
	 * instance.
	 */
	private ArrayList<BuluoIntroduce> mList;
	private AddBuluoListAdapter adapter;
	
	private HttpRequestUtils mHttp;
	/**
	 * Membership flag written by getView for each bound row and by the add and delete success
	 * callbacks.
	 */
	private int isAdd;
	private IYWConversationService conversationService;
	private YWConversation conversation;
	private ImageView back, add;
	private LinearLayout ll_enter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_activity_xingquxiaozu);
		// Must come before initView and any row click, because deleteGroup dereferences
		// conversationService.
		conversationService =  AlibabaHelper.getIMKit().getConversationService();
		
		initView();
		initHttp();
	}
	
	public void initView(){

		listview = (PullToRefreshListView) findViewById(R.id.xiaozu_buluo_listview);
		View headView = getLayoutInflater().inflate(R.layout.listview_head,null);
		// Adds a second header row above the data; together with the pull-to-refresh header, data
		// positions start at 2.
		listview.getRefreshableView().addHeaderView(headView);
		// Created inside initView, which runs before initHttp in onCreate, so the success callback
		// finds a list to clear.
		if (mList == null) {
			mList = new ArrayList<BuluoIntroduce>();
			adapter = new AddBuluoListAdapter(mList, this);
			listview.setAdapter(adapter);
		} else {
			listview.setAdapter(adapter);
		}
		add = (ImageView) findViewById(R.id.xingquxiaozu_add);
		// The add-group button is hidden on this screen; joining happens from each row.
		add.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.xingquxiaozu_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XingQuXiaoZuActivity.this.finish();
			}
		});
		
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads everything; pull-up is empty, so no further pages load.
				initHttp();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		listview.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (LoginCheck.isLogined(XingQuXiaoZuActivity.this)) {
					// Subtracts both header rows: tapping the first group arrives as position 2
					// and reads mList index 0.
					String itemGroupId = mList.get(position-2).getGroupId();
					int add = mList.get(position-2).getIsJoin();
					Intent intent = new Intent(XingQuXiaoZuActivity.this,GetBuluoIntroduceActivity.class);
					intent.putExtra("groupId", itemGroupId);
					// isMember carries the raw isJoin int to the introduction screen.
					intent.putExtra("isMember", add);
					XingQuXiaoZuActivity.this.startActivity(intent);
		        }	
			}
	    });
		ll_enter=(LinearLayout) findViewById(R.id.fenzu_ll_enter);
		ll_enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the joined-only list, which fetches its own data.
				Intent intent = new Intent(XingQuXiaoZuActivity.this, XingQuBuluoActivity.class);
				XingQuXiaoZuActivity.this.startActivity(intent);
			}
		});

	}
	
	
	public void initHttp() {
		JsonRequestCallback cb = new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String jsonString, int requestCode) throws JSONException {
				listview.onRefreshComplete();
				mList.clear();
				JSONObject jsonObj = new JSONObject(jsonString);
				
				Type listType = new TypeToken<List<BuluoIntroduce>>() {
				}.getType();
				// Nothing is filtered here, unlike in the joined list: every group in "content"
				// becomes a row, in server order.
				List<BuluoIntroduce> tmpList = new Gson().fromJson(jsonObj.getString("content"), listType);
				mList.addAll(tmpList);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onErrorResult(String jsonString, int requestCode) throws JSONException {
				listview.onRefreshComplete();
			}
		};
		
		mHttp = new HttpRequestUtils(this, cb);
		//获得部落列表
		JSONObject param = new JSONObject();
		try {
			param.put("userId", SharedPresUtil.getInstance().getUserId());
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Request code 0 for the list fetch; addGroup sends 1 and deleteGroup 2.
		mHttp.jsonRequest(0, param.toString(), "http://app.example/api/interfaces/getGroupList.do", false, "正在加载……");
	}
	
	/**
	 * Holder-based row adapter in which the join button stays visible and each row gets a click
	 * action chosen at bind time.
	 */
	public class AddBuluoListAdapter extends BaseAdapter {
				
		private ArrayList<BuluoIntroduce> mList;
		private Activity mAct;
		private LayoutInflater mInflater;
		
		private View view;
		private BuluoIntroduce item;
		private String url;
		
		public class Holder {
			ImageView buluo_head;
			TextView buluo_name;
			TextView buluo_qianming;
			TextView buluo_num;
			ImageView buluo_jiaru;
		}
		
		public AddBuluoListAdapter(ArrayList<BuluoIntroduce> list, Activity act) {
			mList = list;
			mAct = act;
			mInflater =  act.getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			view = convertView;
			final Holder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.aa_listview_add_buluo, parent, false); 
				holder = new Holder();
				holder.buluo_head = (ImageView) view.findViewById(R.id.listview_add_head);
				holder.buluo_name = (TextView) view.findViewById(R.id.listview_add_name);
				holder.buluo_qianming = (TextView) view.findViewById(R.id.listview_add_qianming);
				holder.buluo_num = (TextView) view.findViewById(R.id.listview_add_num);
				holder.buluo_jiaru = (ImageView) view.findViewById(R.id.listview_add_jiaru);
				// The Holder rides in the view tag, so recycled rows skip the findViewById
				// lookups.
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			
			item = mList.get(position);
			holder.buluo_name.setText(item.getGroupName());
			holder.buluo_qianming.setText(item.getContent());
			holder.buluo_num.setText(item.getNumber()); 
			
			isAdd = item.getIsJoin();
			final String groupName = item.getGroupName();
			final String groupId = item.getGroupId();
			// isJoin 0 shows the join drawable and binds addGroup; any other value shows the
			// joined drawable and binds deleteGroup, both behind LoginCheck. Example: tapping the
			// button on a row with isJoin 1 leaves that group.
			if(isAdd == 0){
				holder.buluo_jiaru.setBackgroundResource(R.drawable.buluo_jiaru);
				// A new listener is set on every bind, replacing the one left by the group this
				// recycled view showed before.
				holder.buluo_jiaru.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LoginCheck.isLogined(XingQuXiaoZuActivity.this)) {
							addGroup(groupId);
						}	
					}
				});	
			}else{
				holder.buluo_jiaru.setBackgroundResource(R.drawable.buluo_yijiaru);
				holder.buluo_jiaru.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LoginCheck.isLogined(XingQuXiaoZuActivity.this)) {
							deleteGroup(groupId);
						}					
					}
				});	
			}
			
			url = item.getIcon();
			// Called on every bind, so a recycled row loads the current group's icon URL, not the
			// previous one's.
			ImageLoader.getInstance().displayImage(url, holder.buluo_head, new DisplayImageOptions.Builder()
			.showImageForEmptyUri(0)
			.showImageOnLoading(0)
			.build());
			
			return view;
		}
	}

	@Override
	public void addGroup(String groupId) {
		mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String result, int requestCode) throws JSONException {
				 JSONObject jsonObject = new JSONObject(result);
				 String code = jsonObject.getString("code");
			     if(code.equals("GOOD")){
			    	 Toast.makeText(getApplicationContext(), "你已成功添加该部落", Toast.LENGTH_SHORT).show();
					 // The reload rebinds every row from its own isJoin, so getView overwrites
					 // this value at the next bind.
					 isAdd = 1;
					 initHttp();
			     }else{
			    	 Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			     }
			}
			
			@Override
			public void onErrorResult(String errorString, int requestCode) throws JSONException {
				Toast.makeText(XingQuXiaoZuActivity.this, errorString, Toast.LENGTH_SHORT).show();
			}
		});
		JSONObject param = new JSONObject();
		try {
			param.put("userId", SharedPresUtil.getInstance().getUserId());
			param.put("groupId", groupId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttp.jsonRequest(1, param.toString(), "http://app.example/api/interfaces/addGroupMember.do", false, "正在加载……");
	}

	@Override
	public void deleteGroup(String groupId) {
		// Long.parseLong throws NumberFormatException for a non-numeric id, before any message is
		// deleted or request sent.
		conversation = conversationService.getTribeConversation(Long.parseLong(groupId));
		// Local messages are deleted before the server call, so they are gone even when the reply
		// is an error or a code other than "GOOD".
		conversation.getMessageLoader().deleteAllMessage();
		mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String result, int requestCode) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				if(code.equals("GOOD")){
					Toast.makeText(getApplicationContext(), "你已退出该部落", Toast.LENGTH_SHORT).show();
					// Mirrors addGroup's update: the reload redraws the row with the join
					// drawable.
					isAdd = 0;
					initHttp();
			    }else{
			    	 Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			    }
			}
			
			@Override
			public void onErrorResult(String errorString, int requestCode) throws JSONException {
				Toast.makeText(XingQuXiaoZuActivity.this, errorString, Toast.LENGTH_SHORT).show();
			}
		});
		JSONObject param = new JSONObject();
		try {
			param.put("userId", SharedPresUtil.getInstance().getUserId());
			param.put("groupId", groupId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttp.jsonRequest(2, param.toString(), "http://app.example/api/interfaces/removeGroupMember.do", false, "正在加载……");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so Umeng sees this screen's resume and
		// pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		// Refetches on return, for example from the joined list or the introduction screen, so
		// membership changes made there appear; mList is already set, so only the adapter is
		// reattached.
		initHttp();
		if (mList == null) {
			mList = new ArrayList<BuluoIntroduce>();
			adapter = new AddBuluoListAdapter(mList, this);
			listview.setAdapter(adapter);
		} else {
			listview.setAdapter(adapter);
		}
		super.onRestart();
	}
}
