/*
 * Lists the members of one group, given by the groupId and groupNum extras, in a pull-to-refresh
 * list that loads ten members per request. initHttp posts the group id, an offset equal to the
 * number of members already held and a count. It then appends the parsed content array to mList
 * and refreshes the list. Pulling down clears mList so the next request starts at zero, and
 * pulling up requests the next page. Tapping a member opens PersonnalActivity for the signed-in
 * user or OtherInfoActivity for anyone else.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.Tribalmembers;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//部落成员
public class TribalmembersActivity extends Activity {
	// 头部
	private ImageView back;
	private TextView num;
	private PullToRefreshListView listview;
	private TribalmembersAdapter adapter;
	private ArrayList<Tribalmembers> newlist;
	private ArrayList<Tribalmembers> mList;
	/**
	 * Replaced by a new instance on every initHttp call, each with its own callback.
	 */
	private HttpRequestUtils mHttp;

	// 群组
	private String groupNum;
	private String groupId;

	// 可见的最后一项，作为请求的起始位置
	private int visibleLastIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribalmembers);
		groupId = getIntent().getStringExtra("groupId");
		groupNum = getIntent().getStringExtra("groupNum");
		num = (TextView) findViewById(R.id.num);
		num.setText(groupNum);
		initView();
		// initHttp runs here before mList is assigned below, which is why it treats a null mList
		// as offset 0.
		initHttp();
		newlist = new ArrayList<Tribalmembers>();

		// The adapter is built over this same mList instance, so later addAll calls on mList show
		// up after notifyDataSetChanged.
		if (mList == null) {
			mList = new ArrayList<Tribalmembers>();
			adapter = new TribalmembersAdapter(mList, this);
			listview.setAdapter(adapter);
		} else {
			listview.setAdapter(adapter);

		}
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.xiaozu_buluo_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TribalmembersActivity.this.finish();

			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.trile_listview);
		// BOTH enables pull-down refresh and pull-up loading, and both are handled by the
		// OnRefreshListener2 set below.
		listview.setMode(Mode.BOTH);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The list reports positions one higher than the mList index, so position - 1
				// picks the tapped member; for example, the first member arrives as position 1.
				// Comparing the signed-in user id against the member id decides between the
				// own-profile and other-profile screens.
				if (SharedPresUtil.getInstance().getUserId()
						.equals(mList.get(position - 1).getUserId())) {
					startActivity(new Intent(TribalmembersActivity.this,
							PersonnalActivity.class));

				} else {
					Intent intent = new Intent(TribalmembersActivity.this,
							OtherInfoActivity.class);
					intent.putExtra("otherUserId", mList.get(position - 1)
							.getUserId());
					intent.putExtra("name", mList.get(position - 1)
							.getMemberName());
					view.getContext().startActivity(intent);

				}
			}

		});
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen; for example, first visible 5 with 8 rows
				// visible gives 12.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request makes initHttp send beginId "0", so a reload
				// replaces the list instead of appending to it.
				mList.clear();
				adapter.notifyDataSetChanged();
				initHttp();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Sends the current size as beginId; for example, with 20 members shown the
				// request asks for up to 10 members starting after those 20.
				initHttp();
			}
		});
	}

	public void initHttp() {

		JsonRequestCallback callback = new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String result, int requestID) throws JSONException {
				JSONObject obj = new JSONObject(result);
				// The refresh indicator is ended on both success and error, so the list can be
				// pulled again either way.
				listview.onRefreshComplete();
				JSONObject object = new JSONObject(result);

				Type type = new TypeToken<List<Tribalmembers>>() {
				}.getType();
				// Parses the response's content array; the result is appended to mList with no
				// check for duplicates.
				List<Tribalmembers> tmpList = new Gson().fromJson(
						object.getString("content"), type);

				mList.addAll(tmpList);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onErrorResult(String errorMsg, int requestID) throws JSONException {
				listview.onRefreshComplete();
			}
		};

		mHttp = new HttpRequestUtils(this, callback);
		JSONObject hObject = new JSONObject();
		try {
			hObject.put("groupId", groupId);
			// Sent as a string, like "count": the members already shown are skipped.
			hObject.put("beginId", String.valueOf(mList == null ? 0 : mList.size()));
			hObject.put("count", "10");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttp.jsonRequest(0, hObject.toString(), "http://a.example/app/interfaces/getGroupMember.do", false,
				"正在加载……");
	}

	/**
	 * Its own mList field shadows the activity's, but the constructor stores the reference it is
	 * given, which here is the activity's list.
	 */
	public class TribalmembersAdapter extends BaseAdapter {

		private Activity mAct;
		private LayoutInflater mInflater;
		private ArrayList<Tribalmembers> mList;
		private String url;
		private Tribalmembers item;
		private View view;

		public TribalmembersAdapter(ArrayList<Tribalmembers> list, Activity act) {
			mList = list;
			mAct = act;

			mInflater = act.getLayoutInflater();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its Holder when one is supplied, and inflates and tags a
			// new row only when convertView is null.
			view = convertView;
			Holder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.item_tribalmember, parent,
						false);
				holder = new Holder();

				holder.buluo_head = (RoundAngleImageView) view
						.findViewById(R.id.listview_add_head);
				holder.buluo_name = (TextView) view
						.findViewById(R.id.listview_add_name);
				holder.buluo_num = (TextView) view
						.findViewById(R.id.listview_add_num);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();
			}
			item = mList.get(position);
			holder.buluo_name.setText(item.getMemberName());
			holder.buluo_num.setText(item.getSignature());
			url = item.getHeadImgUrl();
			// The head image is loaded through the shared ImageLoader instance from the member's
			// head image URL into the row's image view.
			ImageLoader.getInstance().displayImage(url, holder.buluo_head,
					new DisplayImageOptions.Builder().showImageForEmptyUri(0)
							.showImageOnLoading(0).build());
			return view;
		}

		/**
		 * Caches a row's three views so that getView skips findViewById on reused rows.
		 */
		private class Holder {
			private RoundAngleImageView buluo_head;
			private TextView buluo_name;
			private TextView buluo_num;

		}
	}

}
