/*
 * Shows the home screen: a pull-to-refresh list of nearby goods with an advert banner as its
 * header, area and time-order filters, and a count of matching goods. On the fragment's first
 * view, onCreateView builds mList, its adapter and mParam, then calls getLocation. getLocation
 * waits for a location fix, writes it into mParam and calls getSearchResult, which posts mParam as
 * JSON and either replaces or extends mList depending on whether beginId is "0". getNum separately
 * posts the area and search text to a count endpoint and swaps the list for an empty-state text
 * when the count is "0". getPicture loads adverts on a worker thread into the static imageUrls and
 * builds the banner pages and dots, which the scheduled ViewPagerTask and bannerHandler then
 * rotate while the fragment is started.
 */
package com.ixrotor.yaoba.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.AdviceActivity;
import com.ixrotor.yaoba.activity.GoodsDetailActivity;
import com.ixrotor.yaoba.activity.HelpActivity;
import com.ixrotor.yaoba.activity.HomeSearchActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.bean.Advice;
import com.ixrotor.yaoba.bean.SearchParam;
import com.ixrotor.yaoba.bean.SearchResultItem;
import com.ixrotor.yaoba.customview.SelectAreaPop;
import com.ixrotor.yaoba.customview.TimerOrderPop;
import com.ixrotor.yaoba.im.ADInfo;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.BDLocationHelper;
import com.ixrotor.yaoba.tool.ChildViewPager;
import com.ixrotor.yaoba.tool.GetAdvice;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.LoginServer;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JsonRequestCallback only with empty methods; every request made here passes its own
 * anonymous callback instead.
 */
public class HomeFragment extends Fragment implements JsonRequestCallback {

	/**
	 * Banner pager inside the list header view; its height is set from the screen width in
	 * initHeaderView.
	 */
	private ChildViewPager homePager;
	// 存放ViewPager
	private ViewPager bviewPage;
	// 存放图片资源
	private ArrayList<View> viewList;
	// 存放小原点
	private ImageView[] imageViews;
	/**
	 * Created in onStart and shut down in onStop, so the banner only rotates while the fragment is
	 * started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Holds the dot indicators, one per advert, added by getPicture.
	 */
	private LinearLayout viewGroup;
	private MyViewPagerAdapter myViewPagerAdapter;
	private RelativeLayout re;
	private ImageView iv_search;
	private ListView listView;
	private TextView title;
	/**
	 * Replaced with a new instance on every getNum call, unlike mHttp, which is created once.
	 */
	private HttpRequestUtils http;
	/**
	 * Last count returned by the count endpoint, kept as the raw string shown in tv_num.
	 */
	private String num;
	private TextView tv_num;
	private TextView tv_nonum;

	/**
	 * Area sent to the count request; the area listener sets it to "" when the filter is cleared.
	 */
	private String address = "";
	// 下拉刷新listview
	private PullToRefreshListView mPullView;
	private LinearLayout mLlSelectArea;
	private TextView mTvArea;
	private LinearLayout mLlSelectOrder;
	private TextView mTvOrder;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			System.out.println(data.toString());
		}
	};
	private ImageView iv_help;
	// 实例化对象
	private SearchResultAdapter mAdapter;
	/**
	 * Created lazily on the first getSearchResult call and reused, so its callback is registered
	 * only once.
	 */
	private HttpRequestUtils mHttp;
	/**
	 * The same list instance is passed to SearchResultAdapter, so clearing or appending here
	 * followed by notifyDataSetChanged updates the rows.
	 */
	private ArrayList<SearchResultItem> mList;
	private FinalBitmap mFinalBitmap;
	/**
	 * Request body for the goods search; a beginId of "0" marks a fresh first page, which makes
	 * the success callback clear mList before appending.
	 */
	private SearchParam mParam;
	// 定义常量，其中goods表示请求中的要求，advice表示广告请求
	private final int GOODS_NUM = 1;
	private final int ADVICE = 2;
	private HttpRequestUtils http_picture;
	/**
	 * Static flag shared across instances; when true, onCreateView reads the search text and type
	 * from the activity intent and getSearchResult sends them with every search.
	 */
	public static boolean iscreat = false;
	/**
	 * Static flag read by getSearchResult only when iscreat is false; it then blanks the search
	 * text.
	 */
	public static boolean isback = false;
	private String userId=null;
	/**
	 * Search text sent as "str" to both the search and count requests; never null after
	 * onCreateView when iscreat is true.
	 */
	private String key = "";
	private String type = "";
	private String adviceURL = "";
	private String url="";
	private String searchType = null;
	private String userid = null;
	private ADInfo adinfo;
	private Advice advice;
	/**
	 * Holds the advert's "stort" value, which becomes ADInfo's pos; the banner click handler opens
	 * a page only when that pos is "1".
	 */
	private String positiontype;
	/**
	 * Static advert list; banner page i and dot i correspond to entry i. It is cleared in
	 * onCreateView because getPicture only appends to it.
	 */
	public static List<ADInfo> imageUrls = new ArrayList<ADInfo>();
	public static boolean isClick = true;

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the home screen appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		mLlSelectArea = (LinearLayout) view.findViewById(R.id.ll_select_area);
		mTvArea = (TextView) view.findViewById(R.id.tv_area);
		mLlSelectOrder = (LinearLayout) view.findViewById(R.id.ll_select_order);
		mTvOrder = (TextView) view.findViewById(R.id.tv_order);
		iv_search = (ImageView) view.findViewById(R.id.main_search);
		tv_nonum = (TextView) view.findViewById(R.id.tv_nonum);
		iv_help = (ImageView) view.findViewById(R.id.main_help);
		mPullView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// BOTH enables pull-down (reload from the start) and pull-up (load more), handled in
		// registerListeners.
		mPullView.setMode(PullToRefreshBase.Mode.BOTH);
		tv_num = (TextView) view.findViewById(R.id.home_goods_num);
		listView = mPullView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setSelector(android.R.color.transparent);
		imageUrls.clear();
		// Must come after listView is assigned, because initHeaderView adds the banner as a header
		// of that ListView.
		initHeaderView();
		// mList is null only on this fragment instance's first view; when the view is recreated,
		// the existing list and adapter are reattached and no new location lookup or search is
		// started.
		if (mList == null) {
			mList = new ArrayList();
			mAdapter = new SearchResultAdapter(mList, getActivity());
			listView.setAdapter(mAdapter);
			mParam = new SearchParam();
			getLocation();
		} else {
			listView.setAdapter(mAdapter);
		}
		registerListeners();
		// Search text and type come from the hosting activity's intent; nulls become "" so they
		// can be compared and sent as strings.
		if (iscreat == true) {
			Intent intent = getActivity().getIntent();
			key = intent.getStringExtra("text");
			type = intent.getStringExtra("type");
			userid = intent.getStringExtra("userId");
			// 对接收的字符串进行判断
			if (key == null) {
				key = "";
			}
			if (type == null) {
				type = "";
			}
		}
		// Count and adverts are requested on every view creation, unlike the search, which only
		// starts on the first.
		getNum();// 获取数量
		getPicture();// 获取要显示的广告图
		return view;
	}

	/**
	 * Wires the filter popups, search and help buttons, pull-to-refresh and row clicks; every
	 * filter change resets beginId to "0" so the next result replaces the list.
	 */
	private void registerListeners() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_select_area:
					new SelectAreaPop(getActivity(), new SelectAreaPop.AreaListener() {
						@Override
						public void onClicked(String area) {
							// An empty area clears the filter and restores the default label.
							if (area.equals("")){
								mTvArea.setText("地理筛选");
								address = "";
							} else if (area.contains("全部")) {
								// Drops the last three characters of the chosen string and uses
								// the rest as both label and address; area itself is reassigned,
								// so mParam gets the trimmed value too.
								area = area.substring(0,area.length() - 3);
								mTvArea.setText(area);
								address = area;
							}else {
								// Otherwise the label shows StringUtils.getCity(area) and the
								// count uses that label, while mParam keeps the full area string.
								mTvArea.setText(StringUtils.getCity(area));
								address = mTvArea.getText().toString();
							}
							mParam.setArea(area);
							System.out.println("此时的位置为：" + area);
							mParam.setBeginId("0");
							// The search goes through getLocation, so each filter change waits for
							// a fresh location fix before requesting results.
							getLocation();
							getNum();
						}
					}).showAsDropDown(mLlSelectArea);
					break;
				case R.id.ll_select_order:
					new TimerOrderPop(getActivity(), new TimerOrderPop.OrderListener() {
						// 刷新数据
						@Override
						public void clicked(String orderFlag) {
							// Order flag "0" is labelled as descending and any other flag as
							// ascending; the count is not re-requested because only the order
							// changes.
							if (orderFlag.equals("0")) {
								mTvOrder.setText("时间降序");
							} else {
								mTvOrder.setText("时间升序");
							}
							mParam.setOrderType(orderFlag);
							mParam.setBeginId("0");
							getLocation();
						}
					}).showAsDropDown(mLlSelectOrder, 0, 3);
					break;
				case R.id.main_search:
					startActivity(new Intent(getActivity(), HomeSearchActivity.class));
					break;
				case R.id.main_help:
					startActivity(new Intent(getActivity(), HelpActivity.class));
					break;
				default:
					break;
				}
			}
		};
		iv_help.setOnClickListener(listener);
		iv_search.setOnClickListener(listener);
		mLlSelectArea.setOnClickListener(listener);
		mLlSelectOrder.setOnClickListener(listener);
		// 设置下拉刷新和上拉加载的方法
		mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from the first page via a new location fix and refreshes the
				// count.
				mParam.setBeginId("0");
				getLocation();
				getNum();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up passes the orderId of the last loaded item as beginId, so the response
				// is appended; with an empty list it falls back to "0", which replaces the list.
				if (mList.isEmpty()) {
					mParam.setBeginId("0");
				} else {
					String id = mList.get(mList.size() - 1).getOrderId();
					mParam.setBeginId(id);
				}
				mParam.setType("");
				mParam.setStr("");
				// Pull-up calls getSearchResult directly, reusing the latitude and longitude
				// already in mParam instead of locating again.
				getSearchResult();
				getNum();
			}
		});
		listView = mPullView.getRefreshableView();
		// Overrides the divider height of 0 set in onCreateView, so rows end up 3 px apart.
		listView.setDividerHeight(3);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click handler treats positions 0 and 1 as header rows and maps position 2 to
				// mList index 0; for example, a tap at position 4 opens mList.get(2).
				if (position > 1) {
					SearchResultItem item = mList.get(position - 2);
					String goodsId = item.getGoodsId();
					String ownerUserId = item.getUserId();
					selectPin(goodsId, ownerUserId);
				}
			}

		});
	}

	/**
	 * Asks LoginServer for the goods detail on a worker thread, then on the UI thread either
	 * toasts the "not found" content or opens GoodsDetailActivity with the owner and goods ids;
	 * when the response is null nothing happens.
	 */
	private void selectPin(final String goodsId, final String ownerUserId) {
		// Kept here, because the fragment has no activity once the user has left.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = LoginServer.getGoodsDetail(goodsId, ownerUserId);
				if (path != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The response can arrive after the fragment has detached, when
							// getActivity returns null and Toast or startActivity could not run.
							if (getActivity() == null) {
								return;
							}
							try {
								JSONObject Json = new JSONObject(path);
								String content = Json.getString("content");
								if (content.equals("物品不存在!")) {
									Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
								} else {
									Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("userId", ownerUserId);
									bundle.putString("goodsId", goodsId);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Builds the banner header; its height is screen width divided by 2.65, so a 1080 px wide
	 * screen gives 1080 / 2.65 = 407.5, truncated to 407 px.
	 */
	private void initHeaderView() {
		final View mHeadView = View.inflate(getActivity(), R.layout.viewpage_header, null);
		homePager = (ChildViewPager) mHeadView.findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) mHeadView.findViewById(R.id.viewGroup);
		re = (RelativeLayout) mHeadView.findViewById(R.id.re);
		float screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		float bannerRatio = (float) 2.65;
		float screenHeight = screenWidth / bannerRatio;
		ViewGroup.LayoutParams params = homePager.getLayoutParams();
		params.height = (int) screenHeight;
		homePager.setLayoutParams(params);
		// Keeps the dots and currentItem in step with pages the user swipes to.
		homePager.setOnPageChangeListener(new NavigationPageChangeListener());
		listView.addHeaderView(mHeadView);
	}

	/**
	 * Posts mParam as JSON to the search endpoint with request id 0; the callback parses "content"
	 * into SearchResultItem objects and replaces or appends mList based on beginId.
	 */
	private void getSearchResult() {
		if (mHttp == null) {
			JsonRequestCallback callBack = new JsonRequestCallback() {

				@Override
				public void onErrorResult(String desc, int type) throws JSONException {
					// Both outcomes end the pull-to-refresh indicator, or it would keep spinning
					// after a failed request.
					mPullView.onRefreshComplete();
				}

				@Override
				public void onSuccessResult(String response, int type) throws JSONException {
					mPullView.onRefreshComplete();
					JSONObject json = new JSONObject(response);
					// A TypeToken is needed so Gson knows the element type of the generic list.
					Type t = new TypeToken<List<SearchResultItem>>() {
					}.getType();
					Gson gson = new Gson();
					List<SearchResultItem> tmpList = gson.fromJson(json.getString("content"), t);
					// Compared after the response arrives, so a beginId changed in the meantime
					// decides whether the list is cleared.
					if (mParam.getBeginId().equals("0")) {
						mList.clear();
					}
					mList.addAll(tmpList);
					mAdapter.notifyDataSetChanged();
				}
			};
			mHttp = new HttpRequestUtils(getActivity(), callBack);
		}
		// While iscreat is set, every search (including pull-up, which blanked these fields) is
		// sent with the intent's text and type, and the count is refreshed too.
		if (iscreat == true) {
			mParam.setStr(key);
			mParam.setType(type);
			getNum();
		} else if (isback == true) {
			mParam.setStr("");
		}
		mHttp.jsonRequest(0, new Gson().toJson(mParam), "http://api.example/app/interfaces/searchHomePageGoods.do",
				false, "正在加载……");
	}

	/**
	 * 实现广告基本的点击事件
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		/**
		 * Page views in order, including the trailing copy of the first advert; instantiateItem
		 * returns these same objects.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view for the position the pager discards.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// getCount equals the list size, so the modulo leaves the position unchanged; a view
			// still attached to a pager is detached first, because addView refuses a view that
			// already has a parent.
			if (mListViews.get(position % mListViews.size()).getParent() != null)

			{
				((ViewPager) mListViews.get(position % mListViews.size()).getParent())
						.removeView(mListViews.get(position % mListViews.size()));
			}
			((ViewPager) container).addView(mListViews.get(position % mListViews.size()), 0);

			(mListViews.get(position)).setOnClickListener(new View.OnClickListener() {

				// Opens AdviceActivity with the advert's url only when the url is not "groups" and
				// the advert's pos is "1"; other adverts ignore the tap.
				@Override
				public void onClick(View v) {
					if(!imageUrls.get(position).getUrl().equals("groups")){
						if(imageUrls.get(position).getPos().equals("1")){
						Intent intent = new Intent(getActivity(), AdviceActivity.class);
						intent.putExtra("url",imageUrls.get(position).getUrl());
						startActivity(intent);
						}
					}
				}
			});

			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

	}

	@Override
	public void onStart() {
		// A shut-down executor cannot accept new tasks, so each start builds a new one; the first
		// tick comes after 3 seconds, then one every 10 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 3, 10, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops further ticks while the fragment is not visible; a new executor is made on the
		// next onStart.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * // 使用通用的加载图片的方法
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static ImageView getImageView(Context context, String url) {
		// Inflates the banner layout, whose root is an ImageView, and lets ImageLoader fill it
		// asynchronously from the url.
		ImageView aview = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		ImageLoader.getInstance().displayImage(url, aview);
		return aview;
	}

	/**
	 * Runs the advert request on a worker thread and hands the result to the UI thread, where the
	 * banner pages, adapter and dots are built; a null response shows a failure toast.
	 */
	public void getPicture() {
		// Kept here, because the fragment has no activity once the user has left.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				//根据2来从后台得到数据
				final String path = GetAdvice.getAdvice("2");
				if (path != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips the update if the fragment has detached while the request was
							// running.
							if (getActivity() == null) {
								return;
							}
							try {
								JSONObject Json = new JSONObject(path);
								String content = Json.getString("content");
								// "content" holds the advert array as a JSON string, so it is
								// parsed a second time.
								JSONArray Jsonarray = new JSONArray(content);
								for (int i = 0; i < Jsonarray.length(); i++) {
									JSONObject jsonObject = (JSONObject) Jsonarray.get(i);
									adviceURL = jsonObject.getString("image");
									positiontype = jsonObject.getString("stort");
									url=jsonObject.getString("url");
									//取出数据处理
									adinfo = new ADInfo();
									adinfo.setImage(adviceURL);
									adinfo.setUrl(url);
									adinfo.setPos(positiontype);
									imageUrls.add(adinfo);
								}
								// Sized to the adverts only; the trailing duplicate page gets no
								// dot.
								imageViews = new ImageView[imageUrls.size()];
								viewList = new ArrayList<View>();
								for (int i = 0; i < imageUrls.size(); i++) {
									viewList.add(getImageView(getActivity(), imageUrls.get(i).getImage()));
								}
								// 末尾再放一张第一页的图，用于循环轮播
								if (!imageUrls.isEmpty()) {
									viewList.add(HomeFragment.getImageView(getActivity(), imageUrls.get(0).getImage()));
								}
								homePager.setAdapter(new MyViewPagerAdapter(viewList));
								if(imageUrls.size()>0){
									viewGroup.setVisibility(View.VISIBLE);
										for (int i = 0; i < imageUrls.size(); i++) {
											ImageView imageView = new ImageView(getActivity());
											// 设置小原点原点的大小
											ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(35, 35);
											imageView.setLayoutParams(layoutParams);
											imageView.setPadding(10, 2, 2, 2);
											imageViews[i] = imageView;
											if (i == 0) {
												imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
											} else {
												imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
											}
											// 将ImageView加入到布局中
											viewGroup.addView(imageViews[i]);
										}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					// A null response from GetAdvice shows a failure toast instead of building the
					// banner.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	// 获取数量的方法
	public void getNum() {
		// Prints a marker line each time the count is requested.
		System.out.println("代码在运行。。。。。。。。。。。。。。。" );
		// 写回调函数
		JsonRequestCallback callBack = new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String response, int type) throws JSONException {
				JSONObject json = new JSONObject(response);
				System.out.println("测试滴答滴答滴答的" + response);
				num = json.getString("content");
				tv_num.setText(num);
				if (num.equals("0")) {
					mPullView.setVisibility(View.GONE);
					tv_nonum.setVisibility(View.VISIBLE);
				} else {
					mPullView.setVisibility(View.VISIBLE);
					tv_nonum.setVisibility(View.GONE);
				}
			}

			@Override
			public void onErrorResult(String desc, int type) throws JSONException {
			}
		};
		http = new HttpRequestUtils(getActivity(), callBack);
			// 初始化jsonobject对象，传递数据
			JSONObject json = new JSONObject();
			try {
				// The count is filtered by the stored user id, the area label, the search text and
				// the type, matching what the search request sends.
				json.put("userId",SharedPresUtil.getInstance().getUserId());
				json.put("area",address);
				json.put("str",key);
				json.put("type",type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			http.jsonRequest(GOODS_NUM, json.toString(), "http://api.example/app/interfaces/countGoods.do", false,
					"正在加载……");

	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Syncs currentItem with the selected page so the ticker continues from there.
			currentItem = index;
			homePager.setCurrentItem(index);
			// Focuses the dot whose index equals the page; on the trailing duplicate page no dot
			// matches until the snap below.
			if(imageViews.length>0){
				viewGroup.setVisibility(View.VISIBLE);
				for (int i = 0; i < imageViews.length; i++) {
					if (index == i) {
						imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					} else {
						imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					}
				}
			}
			// The duplicate of the first advert sits at index imageUrls.size(); reaching it jumps
			// to page 0 without animation, which calls this method again with 0. With three
			// adverts, page 3 snaps to page 0.
			if (index == imageUrls.size()) {
				currentItem = 0;
				homePager.setCurrentItem(currentItem, false);
			}
		}

	}

	// 广告轮播
	@SuppressLint("HandlerLeak")
	Handler bannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// size counts the pages including the trailing duplicate. Reaching that index snaps
			// to page 1 without animation.
			int size = imageViews.length + 1;
			int position = currentItem;
			// Animates to the index chosen by ViewPagerTask; with three adverts the ticks go 1, 2,
			// 0, so the pager scrolls back from the last advert to the first.
			homePager.setCurrentItem(position, true);
			if (position == size) {
				homePager.setCurrentItem(1, false);
			}
		}


	};

	/**
	 * Written by both the scheduler thread in ViewPagerTask and the main thread in onPageSelected.
	 */
	private int currentItem = 0;

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread, so it only advances currentItem and hands the page
			// change to bannerHandler, which runs on the main thread where the pager may be touched.
			// Until the adverts are in, or when there are none, there is no page to move to; this
			// run is skipped so that the next ones still come.
			if (imageViews == null || imageViews.length == 0) {
				return;
			}
			// Wraps at the number of adverts, so the ticker never targets the trailing duplicate;
			// with three adverts, 2 becomes (2 + 1) % 3 = 0.
			currentItem = (currentItem + 1) % imageViews.length;
			bannerHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Starts a location lookup; its callback writes the coordinates into mParam, clears the type
	 * and runs the search, so most searches start from a fresh fix.
	 */
	private void getLocation() {
		BDLocationHelper helper = new BDLocationHelper(new BDLocationHelper.LocationResultListener() {
			public void setLatAndLng(String latitude, String longitude, BDLocation bdLocation) {
				// An empty latitude means the lookup failed; "-1" for both coordinates is sent
				// instead.
				if (TextUtils.isEmpty(latitude)) {
					/* 定位失败 */
					mParam.setLat("-1");
					mParam.setLng("-1");
				} else {
					mParam.setLat(latitude);
					mParam.setLng(longitude);
				}
				mParam.setType("");
				getSearchResult();
			}
		});
		helper.start();

	}

	/**
	 * Required by JsonRequestCallback; the requests here deliver their results through their own
	 * callbacks.
	 */
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
	}



	
	/**
	 * Binds SearchResultItem rows; it holds the fragment's mList instance, so it sees the same
	 * contents.
	 */
	class SearchResultAdapter extends BaseAdapter {
		private ArrayList<SearchResultItem> mList;
		private LayoutInflater mInflater;
		private Activity mAct;
		/**
		 * Set to the row being bound in getView; the row click listener uses it only to obtain a
		 * Context.
		 */
		private View view;
		private SearchResultItem item;

		public SearchResultAdapter(ArrayList<SearchResultItem> list, Activity act) {
			this.mList = list;
			this.mAct = act;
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
			// The row position doubles as the id; no stable ids are derived from the items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one and reads its Holder from the tag, avoiding
			// repeated inflation and findViewById calls.
			this.view = convertView;
			Holder h;
			if (view == null) {
				view = mInflater.inflate(R.layout.listview_home, parent, false);
				h = new Holder();
				h.iv_head = (RoundAngleImageView) view.findViewById(R.id.listview_home_head);
				h.chat = (LinearLayout) view.findViewById(R.id.listview_home_ll_chat);
				h.picture = (ImageView) view.findViewById(R.id.listview_home_youtu);
				h.tv_name = (TextView) view.findViewById(R.id.listview_home_name);
				h.tv_content = (TextView) view.findViewById(R.id.listview_home_content);
				h.tv_distance = (TextView) view.findViewById(R.id.listview_home_distance);
				h.voluner = (ImageView) view.findViewById(R.id.listview_home_volunteer);
				h.sex = (ImageView) view.findViewById(R.id.listview_home_sex);
				h.state = (ImageView) view.findViewById(R.id.listview_home_state);
				view.setTag(h);
			} else {
				h = (Holder) view.getTag();
			}
			item = mList.get(position);
			// The default head icon shows while the image loads and when the item has no head
			// image url.
			ImageLoader.getInstance().displayImage(item.getHeadImgUrl(), h.iv_head,new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default_search_head) .showImageOnLoading(R.drawable.icon_default_search_head) .build());
			h.tv_name.setText(item.getNickName());
			// 逻辑判断
			if (item.getIsVolunteer() == 1) {
				h.voluner.setVisibility(View.VISIBLE);
			} else {
				h.voluner.setVisibility(View.GONE);
			}
			// A non-empty taxi start hides the picture view and switches the content text to the
			// route, e.g. start A, end B, time T gives "从A到BT".
			if (!item.getTaxiStart().equals("")) {
				h.picture.setVisibility(View.GONE);
			} else {
				h.picture.setVisibility(View.VISIBLE);
			}
			if (item.getComplete() == 1) {
				h.state.setVisibility(View.VISIBLE);
			} else {
				h.state.setVisibility(View.GONE);
			}
			if (item.getTaxiStart().equals("")) {
				h.tv_content.setText(item.getContent());
			} else {
				h.tv_content.setText("从" + item.getTaxiStart() + "到" + item.getTaxiEnd() + item.getTaxiTime());
			}
			h.tv_distance.setText(StringUtils.formatDistance(item.getDistance()));
			// Gender "1" shows the male icon; any other value shows the female one.
			h.sex.setImageResource(item.getGender().equals("1") ? R.drawable.man : R.drawable.women);
			h.setListenTarget(item);
			return view;
		}

		/**
		 * Draws an opaque rounded rectangle and composites the bitmap over it with SRC_IN, so only
		 * pixels inside the rounded shape remain and the corners stay transparent. With pixels =
		 * 20, each corner has a 20 px radius; the result has the source's size.
		 */
		public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
			Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundCornerBitmap);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			float roundPx = pixels;
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return roundCornerBitmap;
		}

		/**
		 * Caches a row's child views and the item currently bound to it.
		 */
		private class Holder {
			RoundAngleImageView iv_head;
			LinearLayout chat;
			ImageView picture;
			TextView tv_name;
			TextView tv_content;
			TextView tv_distance;
			ImageView voluner;
			ImageView sex;
			ImageView state;
			SearchResultItem info;
			View.OnClickListener listener;
			ImageView iv_ad;

			/**
			 * The listener is created once per holder and reads info when clicked, so a recycled
			 * row always acts on the item it currently shows.
			 */
			private void setListenTarget(SearchResultItem item) {
				this.info = item;
				if (listener == null) {
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// Tapping the head acts only when LoginCheck.isLogined returns true;
							// it opens the user's own page if the item belongs to them, otherwise
							// the owner's profile with their id and nickname.
							case R.id.listview_home_head:
								if (LoginCheck.isLogined(mAct)) {
									if (SharedPresUtil.getInstance().getUserId().equals(info.getUserId())) {
										view.getContext().startActivity(new Intent(mAct, PersonnalActivity.class));
									} else {
										Intent intent = new Intent(mAct, OtherInfoActivity.class);
										intent.putExtra("otherUserId", info.getUserId());
										intent.putExtra("name", info.getNickName());
										view.getContext().startActivity(intent);
									}
								}
								break;
							// Chat opens only for a logged-in user and only with someone else;
							// chatting with oneself shows a toast.
							case R.id.listview_home_ll_chat:
								if (LoginCheck.isLogined(mAct)) {
									if (info.getUserId().equals(SharedPresUtil.getInstance().getUserId())) {
										Toast.makeText(mAct, "不能和自己聊天", Toast.LENGTH_SHORT).show();
									} else {
										AlibabaHelper.openChattingActivity(mAct, info.getUserId());
									}
								}
								break;
							default:
								break;
							}
						}
					};
					chat.setOnClickListener(listener);
					iv_head.setOnClickListener(listener);
				}
			}
		}
	}

}
