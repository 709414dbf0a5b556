/*
 * Shows the user's published items in a pull-to-refresh list and lets the user edit or delete each
 * one through the example API. Each network call goes through httpUtils with a request-type
 * constant, and onSuccessResult switches on that constant to handle the reply. Paging shares the
 * orderId cursor: a list request sends it as beginId, each reply moves it to the last item's
 * orderId, and any reset to 0 makes the next reply replace the whole list. A one-shot location fix
 * fills lng and lat, which both edit requests send along.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.ReleaseList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseDatilActivity extends HttpBaseActivity {

	/**
	 * Request-type tags. They must stay distinct, because onSuccessResult switches on them to
	 * choose how to handle a reply.
	 */
	private static final int GET_GOODSLIST = 0;
	private static final int EDIT_GOODS = 1;
	private static final int DELET_GOODS = 2;
	private String strUserId;
	private ImageView backImg;

	private Dialog edit1Dialog;
	private Dialog edit2Dialog;
	private EditText contentEdt;
	private EditText startEdt;
	private EditText endEdt;
	private EditText timeEdt;

	private ReleaseAdapter adapter;
	private PullToRefreshListView lsitview;

	private List<ReleaseList> releasel = new ArrayList<ReleaseList>();
	/**
	 * Paging cursor, where 0 means the first page. Example: if a reply's last item has orderId 57,
	 * the next pull-up sends beginId 57, while a pull-down sets the cursor back to 0.
	 */
	private int orderId = 0;
	private ViewGroup.LayoutParams params;
	/**
	 * Id of the item being edited. The row's edit click sets it before the dialog opens, and the
	 * dialog's confirm button reads it when it sends editGoods.
	 */
	private String goodsId;

	/**
	 * These stay null until the first location callback, and become "-1" when that callback
	 * receives no location.
	 */
	private String lng;
	private String lat;

	private LocationClient mLocationClient = null;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		strUserId = sharedPreferences.getString("userid", null);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLocationClient = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("Yaoba");
		// Updates every 5000 ms are requested, but the listener stops the client after its first
		// callback, so only one fix is taken.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			public void onReceivePoi(BDLocation arg0) {

			}

			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					lng = "-1";
					lat = "-1";

				} else {
					lng = String.valueOf(location.getLongitude());
					lat = String.valueOf(location.getLatitude());

				}
				mLocationClient.stop();
			}
		});
		mLocationClient.start();
		mLocationClient.requestLocation();

		// strUserId must be read before this call, because initView sends the first list request
		// with it.
		initView();
	}

	private void initView() {
		ImageView rightImg = (ImageView) actionBar.getCustomView().findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);
		((TextView) actionBar.getCustomView().findViewById(R.id.txtDesc)).setText(R.string.release);
		backImg = (ImageView) actionBar.getCustomView().findViewById(R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new ReleaseAdapter(MyReleaseDatilActivity.this, releasel);
		lsitview = (PullToRefreshListView) findViewById(R.id.releaseLV);
		lsitview.setAdapter(adapter);

		// BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
		// next page after orderId.
		lsitview.setMode(PullToRefreshBase.Mode.BOTH);

		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				orderId = 0;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				requestData();
			}
		});

		requestData();
	}

	private void requestData() {

		JSONObject getGoodslist = new JSONObject();
		try {
			getGoodslist.put("userId", strUserId);
			getGoodslist.put("beginId", orderId);
			// Page size: at most 20 items per request, counted from beginId.
			getGoodslist.put("count", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives later in onSuccessResult under GET_GOODSLIST; nothing is added to the
		// list here.
		httpUtils.jsonRequest(GET_GOODSLIST, getGoodslist.toString(),
				"http://api.service.example/app/interfaces/getGoodsList.do", true, "请求中。。。");

	}

	/**
	 * Edit dialog for plain content posts. Confirm sends the edited content with empty taxi
	 * fields, the saved goodsId and the current lng/lat, then closes the dialog.
	 */
	private void editGoods1(String content) {

		View layout = getLayoutInflater().inflate(R.layout.dialog_edit, null);
		Button queryBtn = (Button) layout.findViewById(R.id.queryBtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);

		contentEdt.setText(content);
		queryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String contentafter = contentEdt.getText().toString();
				JSONObject rq = new JSONObject();
				try {
					rq.put("userId", strUserId);
					rq.put("goodsId", goodsId);
					rq.put("content", contentafter);
					rq.put("taxiStart", "");
					rq.put("taxiEnd", "");
					rq.put("taxiTime", "");

					rq.put("lng", lng);
					rq.put("lat", lat);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpUtils.jsonRequest(EDIT_GOODS, rq.toString(),
						"http://api.service.example/app/interfaces/editGoods.do", true, "请求中。。。");
				edit1Dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit1Dialog.dismiss();
			}
		});

		edit1Dialog = new Dialog(this, R.style.FullScreenDialog);
		// A touch outside the dialog does not close it; only the two buttons dismiss it.
		edit1Dialog.setCanceledOnTouchOutside(false);
		edit1Dialog.addContentView(layout, params);
		edit1Dialog.show();

	}

	/**
	 * Edit dialog for taxi posts: it hides the content field and sends start, end and time with
	 * empty content. It uses the same editGoods endpoint and EDIT_GOODS tag as the content dialog,
	 * so both share one reply path.
	 */
	private void editGoods2(String taxiStart, String taxiEnd, String taxiTime) {

		View layout = getLayoutInflater().inflate(R.layout.dialog_edit, null);
		Button queryBtn = (Button) layout.findViewById(R.id.queryBtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);

		contentEdt.setVisibility(View.GONE);

		timeEdt.setText(taxiTime);
		queryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String startafter = startEdt.getText().toString();
				String endafter = endEdt.getText().toString();
				String timeafter = timeEdt.getText().toString();
				JSONObject rq = new JSONObject();
				try {
					rq.put("userId", strUserId);
					rq.put("goodsId", goodsId);
					rq.put("content", "");
					rq.put("taxiStart", startafter);
					rq.put("taxiEnd", endafter);
					rq.put("taxiTime", timeafter);

					rq.put("lng", lng);
					rq.put("lat", lat);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpUtils.jsonRequest(EDIT_GOODS, rq.toString(),
						"http://api.service.example/app/interfaces/editGoods.do", true, "请求中。。。");

				edit2Dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit2Dialog.dismiss();

			}
		});

		edit2Dialog = new Dialog(this, R.style.FullScreenDialog);
		edit2Dialog.setCanceledOnTouchOutside(false);
		edit2Dialog.addContentView(layout, params);
		edit2Dialog.show();
	}

	/**
	 * Asks for confirmation before deleting. The id comes from the argument rather than the
	 * goodsId field, so deleting never changes the edit state.
	 */
	protected void deletedialog(final String goodId) {
		new AlertDialog.Builder(MyReleaseDatilActivity.this).setTitle("提示").setMessage("确定删除这条发布吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						JSONObject deleteGoods = new JSONObject();
						try {
							deleteGoods.put("userId", strUserId);
							deleteGoods.put("goodsId", goodId);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpUtils.jsonRequest(DELET_GOODS, deleteGoods.toString(),
								"http://api.service.example/app/interfaces/deleteGoods.do", true,
								"请求中。。。");

						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Binds rows from releasel. It holds the same list object that onSuccessResult fills, so
	 * calling notifyDataSetChanged after parsing is enough to redraw.
	 */
	public class ReleaseAdapter extends BaseAdapter {

		private List<ReleaseList> list;
		private Context mContext;
		private int[] imgArr = { R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher };

		public ReleaseAdapter(Context context, List<ReleaseList> list) {
			this.mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ReleaseList getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an item's id changes when the list is cleared and
			// reloaded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are recycled. A row is inflated and its child views cached in a Holder tag
			// only when no reusable view is passed in.
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_release, null);
				holder = new Holder();
				holder.releaseItemIcon = (ImageView) convertView.findViewById(R.id.releaseItemIcon);
				holder.releaseContentTV = (TextView) convertView.findViewById(R.id.releaseContentTV);
				holder.edtiTV = (TextView) convertView.findViewById(R.id.edtiTV);
				holder.delTV = (TextView) convertView.findViewById(R.id.delTV);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final ReleaseList item = getItem(position);

			final String type = item.getProcessType();
			// Type "1" shows the free text; any other type is drawn as a trip line. Example: time
			// "8:00", start "A" and end "B" give "8:00A到B".
			if (type.equals("1")) {
				holder.releaseContentTV.setText(item.getContent());

			} else {
				String content = item.getTaxiTime() + item.getTaxiStart() + "到" + item.getTaxiEnd();
				holder.releaseContentTV.setText(content);

			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// The ImageLoader singleton is configured here, before displayImage, for every bound
			// row.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
			ImageLoader.getInstance().displayImage(item.getTypeIconImgUrl(), holder.releaseItemIcon, options);
			holder.edtiTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goodsId = item.getGoodsId();
					// Editing checks for "2" while display checks for "1", so a type that is
					// neither is drawn as a trip but edited as content.
					if (type.equals("2")) {
						editGoods2(item.getTaxiStart(), item.getTaxiEnd(), item.getTaxiTime());
					} else {
						editGoods1(item.getContent());
					}
				}
			});

			holder.delTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deletedialog(item.getGoodsId());
				}
			});
			return convertView;
		}

		class Holder {
			ImageView releaseItemIcon;
			TextView releaseContentTV, edtiTV, delTV;
		}

	}

	@Override
	public int setRes() {
		return R.layout.activity_myrelease;
	}

	@Override
	public int setCustomTop() {
		// Custom top bar layout; initView reads rightImg, txtDesc and top1_back from it through
		// actionBar.getCustomView().
		return R.layout.top1;
	}

	public void onSuccessResult(String response, int type) throws JSONException {

		switch (type) {
		case GET_GOODSLIST:
			// The pull indicator is stopped before parsing, so it also stops when the reply cannot
			// be parsed.
			lsitview.onRefreshComplete();
			try {

				JSONObject json = new JSONObject(response);
				JSONArray releaseList = json.getJSONArray("content");
				// A cursor of 0 means this reply is the first page and replaces the list;
				// otherwise its rows are appended.
				if (orderId == 0) {
					releasel.clear();
				}
				for (int i = 0; i < releaseList.length(); i++) {
					JSONObject jsonb = releaseList.getJSONObject(i);
					ReleaseList alist = new ReleaseList();
					alist.setGoodsId(jsonb.getString("goodsId"));
					alist.setTypeIconImgUrl(jsonb.getString("typeIconImgUrl"));
					alist.setProcessType(jsonb.getString("processType"));
					// Taxi items carry start, end and time instead of content; the fields that
					// don't apply stay unset on the bean.
					if (jsonb.getString("processType").equals("2")) {
						alist.setTaxiStart(jsonb.getString("taxiStart"));
						alist.setTaxiEnd(jsonb.getString("taxiEnd"));
						alist.setTaxiTime(jsonb.getString("taxiTime"));
					} else {
						alist.setContent(jsonb.getString("content"));
					}
					// The cursor is overwritten for each item, so after the loop it holds the last
					// item's orderId. An empty page leaves it unchanged.
					orderId = jsonb.getInt("orderId");
					releasel.add(alist);
				}

				adapter.notifyDataSetChanged();
			} catch (JSONException ex) {
				System.out.println("Jsons parse error !");
				ex.printStackTrace();
			}

			break;
		case EDIT_GOODS:
			try {

				JSONObject json = new JSONObject(response);
				// Only the "GOOD" code triggers a reload from the first page; any other code
				// leaves the list as it is.
				if (json.getString("code").equals("GOOD")) {
					orderId = 0;
					requestData();
				}
			} catch (JSONException ex) {

				System.out.println("Jsons parse error !");
				ex.printStackTrace();
			}

			break;
		case DELET_GOODS:
			try {

				JSONObject json = new JSONObject(response);
				// The same rule applies after a delete: a "GOOD" reply resets the cursor and
				// reloads, so the deleted row disappears only once the new first page arrives.
				if (json.getString("code").equals("GOOD")) {
					orderId = 0;

					requestData();
				}
			} catch (JSONException ex) {

				System.out.println("Jsons parse error !");
				ex.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	public void onErrorResult(String desc, int type) throws JSONException {
		// The error text is shown the same way for every request type, and the list and cursor are
		// left unchanged.
		Toast.makeText(MyReleaseDatilActivity.this, desc, Toast.LENGTH_LONG).show();
	}
}
