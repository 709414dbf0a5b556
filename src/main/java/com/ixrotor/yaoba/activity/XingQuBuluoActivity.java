/*
 * Shows the signed-in user's joined interest groups in a pull-to-refresh list and opens a group's
 * chat when a row is tapped. initHttp posts the user id to the group-list endpoint. Its callback
 * refills mList with only the entries whose isJoin is 1 and then tells AddBuluoListAdapter to
 * redraw; pulling down repeats the request. addGroup and deleteGroup post membership changes and,
 * on a "GOOD" code, call initHttp again so the list follows the server. mList is shared by the
 * callback, the adapter and the item-click handler, and each request replaces mHttp with a new
 * HttpRequestUtils bound to its own callback.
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
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *已加入的兴趣部落列表
 */

public class XingQuBuluoActivity extends Activity implements InterestGroup {
	private PullToRefreshListView listview;
	
	/**
	 * Backing list handed to the adapter by reference; initHttp's callback clears and refills this
	 * same instance, so it must not be swapped for another list once the adapter holds it.
	 */
	private ArrayList<BuluoIntroduce> mList;
	private AddBuluoListAdapter adapter;
	
	private HttpRequestUtils mHttp;
	/**
	 * Membership flag of the row most recently bound in getView; one field serves every row.
	 */
	private int isAdd;
	private ImageView back, add;
	private TextView title;
	private LinearLayout ll_enter;
	/**
	 * Public static so the values outlive this instance; an item tap sets them to the tapped
	 * group, and isTure is also set true on create and on restart.
	 */
	public static boolean isTure=false;
	public static String groupId="";
	public static String groupName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_activity_xingquxiaozu);
		initView();
		// The success callback clears mList, so the list created below must exist before a
		// response is handled.
		initHttp();
		isTure=true;
		// Null only on first creation; later passes reuse the same list and adapter, so the
		// fetched rows stay bound.
		if (mList == null) {
			mList = new ArrayList<BuluoIntroduce>();
			adapter = new AddBuluoListAdapter(mList, this);
			listview.setAdapter(adapter);
		} else {
			listview.setAdapter(adapter);
		}
	}
	
	//返回兴趣列表(页面)
	@Override
	protected void onRestart() {
		// Re-runs view lookup, listener setup and the fetch, so joins or leaves made on other
		// screens appear on return; mList is already set here, so only the adapter is reattached.
		initView();
		initHttp();
		isTure=true;
		if (mList == null) {
			mList = new ArrayList<BuluoIntroduce>();
			adapter = new AddBuluoListAdapter(mList, this);
			listview.setAdapter(adapter);
		} else {
			listview.setAdapter(adapter);
		}
		
		super.onRestart();
		
	}

	public void initView(){
		title=(TextView)findViewById(R.id.xingqubuluo_title);
		title.setText("兴趣部落");
		add = (ImageView) findViewById(R.id.xingquxiaozu_add);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add-group screen only when LoginCheck passes; otherwise the tap does
				// nothing.
				if (LoginCheck.isLogined(XingQuBuluoActivity.this)) {
					    Intent intent = new Intent(XingQuBuluoActivity.this, AddBuluoBackActivity.class);
					    XingQuBuluoActivity.this.startActivity(intent);
			    }	
		
			}
		});	
		
		listview = (PullToRefreshListView) findViewById(R.id.xiaozu_buluo_listview);
		
		back = (ImageView) findViewById(R.id.xingquxiaozu_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XingQuBuluoActivity.this.finish();
			}
		});
		
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the whole list; pull-up is empty, so there is no paging.
				initHttp();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		listview.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the one header row that sits ahead of the data: tapping the first
				// group arrives as position 1 and reads mList index 0.
				String itemGroupId = mList.get(position-1).getGroupId();
				
				groupName=mList.get(position-1).getGroupName();
				// Set before the login check, so the statics change even when the chat is not
				// opened.
				groupId=itemGroupId;
				isTure=true;
				if (LoginCheck.isLogined(XingQuBuluoActivity.this)) {
					// Long.valueOf throws NumberFormatException if the group id is not numeric.
					AlibabaHelper.openBuLuoChatting(XingQuBuluoActivity.this, Long.valueOf(itemGroupId));
		        }	
			}
	    });
		
		ll_enter=(LinearLayout) findViewById(R.id.fenzu_ll_enter);
		// The bar that opens this joined-group screen from the all-groups list is hidden, since
		// this is already that screen.
		ll_enter.setVisibility(View.GONE);

	}
	
	
	/**
	 * Fetches every group with request code 0 and keeps only the joined ones; on error, only the
	 * refresh indicator stops and the old rows stay.
	 */
	public void initHttp() {
		JsonRequestCallback cb = new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String jsonString, int requestCode) throws JSONException {
				// Stops the pull-to-refresh indicator first, before any parsing that could throw.
				listview.onRefreshComplete();
				mList.clear();
				JSONObject jsonObj = new JSONObject(jsonString);
				
				Type listType = new TypeToken<List<BuluoIntroduce>>() {
				}.getType();
				// "content" holds the JSON array of groups; if the field is missing, getString
				// throws after mList was cleared and before the adapter is notified.
				List<BuluoIntroduce> tmpList = new Gson().fromJson(jsonObj.getString("content"), listType);
				// Example: entries with isJoin 1, 0, 1 yield two rows, the first and the third, in
				// server order.
				for(int i=0;i<tmpList.size();i++){
					if(tmpList.get(i).getIsJoin()==1){
						mList.add(tmpList.get(i));
					}
				}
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
		// Request code 0 marks the list fetch; addGroup sends 1 and deleteGroup 2.
		mHttp.jsonRequest(0, param.toString(), "http://app.example/api/interfaces/getGroupList.do", false, "正在加载……");
	}
	
	/**
	 * Binds each BuluoIntroduce to an aa_listview_add_buluo row, reusing recycled rows through a
	 * Holder kept in the view's tag.
	 */
	public class AddBuluoListAdapter extends BaseAdapter {
				
		/**
		 * Same instance as the activity's mList, so a notifyDataSetChanged after a refill redraws
		 * from the new entries.
		 */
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
			// convertView is null only for a fresh row; a recycled row already carries its Holder
			// in the tag.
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
				// Hidden once at inflation; recycled rows stay hidden because nothing here makes
				// the button visible again.
				holder.buluo_jiaru.setVisibility(View.GONE);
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
			// isJoin 0 picks the join drawable; any other value picks the joined drawable.
			if(isAdd == 0){
				holder.buluo_jiaru.setBackgroundResource(R.drawable.buluo_jiaru);
			}else{
				holder.buluo_jiaru.setBackgroundResource(R.drawable.buluo_yijiaru);
			}
			holder.buluo_jiaru.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isAdd == 0){
						addGroup(groupId);
					}else{
						deleteGroup(groupId);
					}
				}
			});
			
			url = item.getIcon();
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
				 // getString throws JSONException when the response has no "code" field, so no
				 // toast is shown.
				 String code = jsonObject.getString("code");
			     if(code.equals("GOOD")){
			    	 Toast.makeText(getApplicationContext(), "加入成功", Toast.LENGTH_SHORT).show();
					 initHttp();
			     }else{
			    	 Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			     }
			}
			
			@Override
			public void onErrorResult(String errorString, int requestCode) throws JSONException {
				Toast.makeText(XingQuBuluoActivity.this, errorString, Toast.LENGTH_SHORT).show();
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
		mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String result, int requestCode) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				if(code.equals("GOOD")){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					initHttp();
			    }else{
			    	 Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			    }
			}
			
			@Override
			public void onErrorResult(String errorString, int requestCode) throws JSONException {
				Toast.makeText(XingQuBuluoActivity.this, errorString, Toast.LENGTH_SHORT).show();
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

}
