/*
 * Shows a list of nearby users from the server and lets the user open a profile or start a chat
 * from a row. onCreate reads the user id, then initView builds the list and picks coordinates:
 * saved ones from SharedPresUtil, one Baidu location fix, or "-1" when neither is available.
 * requestData posts the id and coordinates with request code 0. onSuccessResult refills the list
 * and notifies the inner NearbyAdapter, which shares that same list instance to draw the rows.
 */
package com.ixrotor.yaoba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.NearbyList;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.MoneyDecimalUtil;
import com.ixrotor.yaoba.tool.PermissionUtil;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人列表活动
 * 
 */
public class NearByActivity extends HttpBaseActivity {
	private static final String TAG = "NearByActivity";
	private ImageView backImg; // 返回头
	private ListView nearbyLV;
	private NearbyAdapter adapter;
	/**
	 * The same instance is handed to NearbyAdapter, so clearing or adding here changes what the
	 * adapter shows once it is notified.
	 */
	private List<NearbyList> nearbylist = new ArrayList<NearbyList>();
	/**
	 * Created in initView; onDestroy stops it only if it is still running.
	 */
	private LocationClient mLocationClient =  null;

	private String strUserId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPre = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// Read before initView because initView may call requestData at once, which sends this id;
		// with no stored id it is an empty string.
		strUserId =sharedPre.getString("userid", "");
		initView();
	}

	/**
	 * 返回该布局文件作为顶部
	 */
	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	/**
	 * 返回该布局文件作为立即layout。
	 */
	@Override
	public int setRes() {
		return R.layout.activity_nearby;
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		((TextView) actionBar.getCustomView().findViewById(R.id.txtDesc))
				.setText(R.string.nearby);
		((ImageView) actionBar.getCustomView().findViewById(R.id.rightImg))
				.setVisibility(View.INVISIBLE);
		backImg = (ImageView) actionBar.getCustomView().findViewById(
				R.id.top1_back);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearByActivity.this.finish();
			}
		});
		backImg.setVisibility(View.VISIBLE);

		nearbyLV = (ListView) findViewById(R.id.nearbyLV);
		adapter = new NearbyAdapter(this, nearbylist);
		nearbyLV.setAdapter(adapter);
		mLocationClient =  new LocationClient(this);
		LocationClientOption option =  new LocationClientOption();
		option.setOpenGps( true);
		option.setCoorType( "bd09ll"); // 设置坐标类型
		option.setPriority( 2);
		option.setProdName( "Yaoba");
		// Scan span is 5000 ms, but the listener stops the client after its first callback, so one
		// fix drives one request.
		option.setScanSpan( 5000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener( new BDLocationListener() {
			
			public void onReceivePoi(BDLocation location) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location still triggers a request, with "-1" for both coordinates, the
				// same marker used when permission is missing.
				if (location != null) {
					lng = location.getLongitude() + "";
					lat = location.getLatitude() + "";
				}else{
					lng = -1 + "";
					lat = -1 + "";
				}
				// Stopping before the request keeps later periodic fixes from sending repeat
				// requests.
				mLocationClient.stop();
				requestData(lng, lat);

				
			}
		});
		// Saved coordinates win: a non-blank longitude other than "-1" skips location entirely and
		// requests with the stored pair.
		String longitude =  SharedPresUtil.getInstance().getLongitude();
		if(StringUtils.isNotBlank(longitude)&&!"-1".equals(longitude)){
			Log.d(TAG,"本地已保存过坐标，直接传坐标");
			String latitude =  SharedPresUtil.getInstance().getLatitude();
			requestData(longitude, latitude);
		}else{
			// Without location permission no fix is attempted and the server gets "-1" for both
			// values.
			if(PermissionUtil.checkLocationPermission(this)){
				Log.d(TAG,"正在获取您的位置。。。");
				Toast.makeText(this, "正在获取您的位置。。。", Toast.LENGTH_SHORT).show();
				// The result of start followed by requestLocation arrives in onReceiveLocation
				// above, which then sends the request.
				mLocationClient.start();
				mLocationClient.requestLocation();
			}else{
				Log.w(TAG,"无定位权限，传-1");
				requestData("-1",  "-1");
			}
			
		}
		nearbyLV.setOnItemClickListener( new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes nearbylist directly, matching the adapter, which shows the same
				// list in order.
				final NearbyList item = nearbylist.get(position);
				String usserId= SharedPresUtil.getInstance().getUserId();
				// Tapping one's own row opens the personal page; any other row opens
				// OtherInfoActivity with the user's id and nickname as extras.
				if (usserId.equals(item.getUserId())) {
					view.getContext().startActivity(new Intent(NearByActivity.this, PersonnalActivity.class));
				} else {
					Intent intent=new Intent(NearByActivity.this, OtherInfoActivity.class);
					intent.putExtra("otherUserId", item.getUserId());
					intent.putExtra("name", item.getNickName());
					view.getContext().startActivity(intent);
				}
			}
		});
	}
	/**
	 * Set by the location callback; onActivityResult resends these when the user comes back from
	 * another screen.
	 */
	private String lng;
	private String lat;

	/**
	 * 请求数据
	 */
	private void requestData(String lng,String lat) {
		// Body carries userId, lng and lat as strings, e.g.
		// {"userId":"u1","lng":"116.404","lat":"39.915"}.
		JSONObject getNearbylist = new JSONObject();
		try {
			getNearbylist.put("userId", strUserId);
			getNearbylist.put("lng",lng);
			getNearbylist.put("lat", lat);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Request code 0 is the only one this activity sends, so onSuccessResult does not check
		// requestCode.
		httpUtils.jsonRequest(0, getNearbylist.toString(),
				"http://api.service.example/app/interfaces/nearbyUser.do", true, "请求中。。。");

	}

	/**
	 * 请求成功
	 */
	public void onSuccessResult(String response, int requestCode)
			throws JSONException {
		Log.d(TAG, "response=" + response);
		try {
			// Cleared first so each response replaces the previous list rather than appending; a
			// JSONException part-way leaves only the entries parsed so far and skips the refresh.
			nearbylist.clear();
			JSONObject jsonobject = new JSONObject(response);
			JSONArray content = jsonobject.getJSONArray("content");
			for (int i = 0; i < content.length(); i++) {
				JSONObject jsonb = content.getJSONObject(i);
				NearbyList alist = new NearbyList();
				// getString throws JSONException if any of these eight keys is missing, which ends
				// the loop through the catch below.
				alist.setUserId(jsonb.getString("userId"));
				alist.setNickName(jsonb.getString("nickName"));
				alist.setAge(jsonb.getString("age"));
				alist.setGender(jsonb.getString("gender"));
				alist.setHomeland(jsonb.getString("homeland"));
				alist.setLivePlace(jsonb.getString("livePlace"));
				alist.setHeadImgUrl(jsonb.getString("headImgUrl"));
				alist.setDistance(jsonb.getString("distance"));
				nearbylist.add(alist);
			}
			// The adapter reads the shared list only when redrawn; without this call the ListView
			// keeps showing the old rows.
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * Binds each NearbyList to a listview_nearby row, reusing recycled rows through a ViewHolder
	 * stored in the row's tag.
	 */
	public class NearbyAdapter extends BaseAdapter {
		private Context mContext;
		private List<NearbyList> items;

		public NearbyAdapter(Context ctx, List<NearbyList> nearbylist) {
			mContext = ctx;
			items = nearbylist;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; entries carry no separate numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Only a fresh row is inflated and searched for its views; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(mContext,
						R.layout.listview_nearby, null);

				holder.nearIcon = (RoundAngleImageView) convertView
						.findViewById(R.id.listview_nearby_head);
				holder.nickNameTV = (TextView) convertView
						.findViewById(R.id.listview_nearby_name);
				holder.distanceTV = (TextView) convertView
						.findViewById(R.id.listview_nearby_distance);
				holder.genderIcon = (ImageView) convertView
						.findViewById(R.id.listview_nearby_iv_sex);
				holder.age = (TextView) convertView
						.findViewById(R.id.listview_nearby_tv_age);
				holder.tv_nearby_chat = (TextView) convertView.findViewById(R.id.tv_nearby_chat);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NearbyList item = items.get(position);

			holder.nickNameTV.setText(item.getNickName());
			// An age of "0" is rewritten to "18" on the item itself, so later rebinds and other
			// readers see "18".
			if (item.getAge().equals("0")) {
				item.setAge("18");
			}
			holder.age.setText(item.getAge());
			double km = 0;
			// A distance that is not a number leaves km at 0, which falls into the metre branch.
			try {
				km = Double.valueOf(item.getDistance());
			} catch (Exception e) {
			}
			String distance;
			// Distance is in kilometres: "2.5" stays in km with 2 as the last argument, while
			// "0.35" becomes 350 and is shown in metres with 1.
			if (km >= 1) {
				distance = MoneyDecimalUtil.div(km, 1, 2) + "km";
			} else {
				distance = MoneyDecimalUtil.div(km * 1000, 1, 1) + "m";
			}
			holder.distanceTV.setText("距" + distance);

			// An empty URL sets the default head image directly; otherwise that same image shows
			// while loading and on failure.
			if (!item.getHeadImgUrl().equals("")) {
				DisplayImageOptions options;
				// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon_default_search_head)
						.showImageOnFail(R.drawable.icon_default_search_head)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB_565
						.build();

				// ImageLoader is initialised with its default configuration before each display
				// call.
				ImageLoader.getInstance().init(
						ImageLoaderConfiguration.createDefault(mContext));
				ImageLoader.getInstance().displayImage(item.getHeadImgUrl(),
						holder.nearIcon, options);
			} else {
				holder.nearIcon
						.setImageResource(R.drawable.icon_default_search_head);
			}

			// Gender "2" gets the women icon; any other value, including empty, gets the man icon.
			if (item.getGender().equals("2")) {
				holder.genderIcon
						.setBackgroundResource(R.drawable.women);
			} else {
				holder.genderIcon
						.setBackgroundResource(R.drawable.man);
			}
			// Listeners are set on every bind so a recycled row acts on its current item, not the
			// one it was first built for.
			holder.nearIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String usserId= SharedPresUtil.getInstance().getUserId();
					// Unlike a row click, this path passes only otherUserId, without the name
					// extra.
					if (usserId.equals(item.getUserId())) {
						v.getContext().startActivity(new Intent(mContext, PersonnalActivity.class));
					} else {
						Intent intent=new Intent(mContext, OtherInfoActivity.class);
						intent.putExtra("otherUserId", item.getUserId());
						v.getContext().startActivity(intent);
					}
					
				}
			});
			holder.tv_nearby_chat.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Chat opens only for other users; one's own entry shows a toast instead.
					if (!item.getUserId().equals(SharedPresUtil.getInstance().getUserId())) {
						AlibabaHelper.openChattingActivity(mContext, item.getUserId());
					} else {
						Toast.makeText(mContext, "不能和自己聊天", Toast.LENGTH_SHORT).show();
					}
					
				}
			});

			return convertView;
		}

		/**
		 * Keeps a row's views so getView avoids repeated findViewById calls on recycled rows.
		 */
		class ViewHolder {
			private RoundAngleImageView nearIcon;// 头像
			private TextView nickNameTV;// 名称
			private TextView distanceTV;
			private ImageView genderIcon;
			private TextView age;
			private TextView content;
			private TextView tv_nearby_chat;

		}
	}

	/**
	 * 请求失败
	 */
	public void onErrorResult(String errorString, int requestCode)
			throws JSONException {
		Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
	}
	@Override
	protected  void onActivityResult( int requestcode,  int resultcode, Intent data) {
		// Any returning activity triggers a reload with the last located coordinates, whatever the
		// request or result code.
		requestData(lng,lat);
	}
	@Override
	public void onDestroy() {
		// Stopped only while running, and the field is cleared only in that case.
		if(mLocationClient!=null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient=null;	
		}	
		super.onDestroy();
	}
}
