/*
 * Shows another user's profile, their QR code and a paged list of their posts, with buttons to
 * praise, complain about or chat with them. The header is filled from the UserInfo2 passed in the
 * intent under "userInfo". A background thread fetches the QR bitmap. Praise and list requests
 * share one HttpRequestUtils callback that branches on TYPE_PRAISE and TYPE_RELEASE. Paging is
 * driven by mBeginId and mIsLoadingMore: pulling down resets to "0" and replaces the list, while
 * pulling up starts after the last item's orderId and appends.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.OtherReleaseAdapter;
import com.ixrotor.yaoba.bean.ReleaseList;
import com.ixrotor.yaoba.bean.UserInfo2;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherReleaseActivity extends Activity {

	private ImageView mIvBack, mIvHead, mIvGender, mIvQrCode;
	private TextView mTvNick, mTvPraisedCount, mTvAddress, mTvPraise, mTvComplain, mTvChat;
	private PullToRefreshListView mPullView;

	private OtherReleaseAdapter mAdapter;
	private ArrayList<ReleaseList> mList;
	private HttpRequestUtils mHttp;
	/**
	 * "0" asks for the first page; otherwise it holds the orderId of the last loaded item.
	 */
	private String mBeginId = "0";
	/**
	 * When true, the next list response is appended; when false, it replaces the list.
	 */
	private boolean mIsLoadingMore;

	private UserInfo2 mUserInfo;

	/**
	 * Request tags passed to jsonRequest and read back in the callback to choose a branch.
	 */
	private final int TYPE_PRAISE = 1, TYPE_RELEASE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_release);
		findViews();
		registerListeners();
		// mUserInfo must be read before setViews, getQrCode and getHisRelease, which all
		// dereference it. The listeners read it only on click.
		mUserInfo = getIntent().getParcelableExtra("userInfo");
		setViews();
		// initHttp must run before getHisRelease, which uses mHttp.
		initHttp();
		new Thread(new Runnable() {

			@Override
			public void run() {
				getQrCode();
			}
		}).start();
		getHisRelease();
	}

	private void findViews() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mIvQrCode = (ImageView) findViewById(R.id.iv_qr_code);
		mTvNick = (TextView) findViewById(R.id.tv_nick);
		mIvGender = (ImageView) findViewById(R.id.iv_gender);
		mTvPraisedCount = (TextView) findViewById(R.id.tv_praised_count);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvPraise = (TextView) findViewById(R.id.tv_praise);
		mTvComplain = (TextView) findViewById(R.id.tv_complain);
		mTvChat = (TextView) findViewById(R.id.tv_expand);
		mPullView = (PullToRefreshListView) findViewById(R.id.list_view);
	}

	private void setViews() {
		// BOTH turns on pull-down and pull-up, which map to the two listener methods below.
		mPullView.setMode(PullToRefreshBase.Mode.BOTH);
		mList = new ArrayList<ReleaseList>();
		// The adapter holds mList itself, so later changes to mList show only after
		// notifyDataSetChanged.
		mAdapter = new OtherReleaseAdapter(mList, this);
		mPullView.setAdapter(mAdapter);
		UserInfo2 info = mUserInfo;
		ImageLoader.getInstance().displayImage(info.getHeadImgUrl(), mIvHead,
				new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default_search_head).build());
		mTvNick.setText(info.getNickName());
		// The count is turned into a string so that setText does not treat the number as a string
		// resource id.
		mTvPraisedCount.setText(info.getPraiseCount() + "");
		// Only "1" gives the boy icon; any other value gives the girl icon.
		mIvGender.setImageResource(info.getGender().equals("1") ? R.drawable.icon_boy : R.drawable.icon_girl);
		mTvAddress.setText(getString(R.string.age_and_address, StringUtils.getAge(info.getBirthday()),
				StringUtils.getCity(info.getLivePlace()), StringUtils.getCity(info.getHomeland())));
		// The praised label is set only for "1"; otherwise the layout's own label stays.
		if (info.getIsThumbed().equals("1")) {
			mTvPraise.setText("已赞");
		}
	}

	private void registerListeners() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.tv_praise:
					praiseOrNot();
					break;
				case R.id.tv_complain:
					Intent i = new Intent(OtherReleaseActivity.this, ComplainActivity.class);
					i.putExtra("otherUserId", mUserInfo.getUserId());
					startActivity(i);
					break;
				case R.id.tv_expand:
					AlibabaHelper.openChattingActivity(OtherReleaseActivity.this, mUserInfo.getUserId());
					break;
				default:
					break;
				}
			}
		};
		mIvBack.setOnClickListener(listener);
		mTvPraise.setOnClickListener(listener);
		mTvComplain.setOnClickListener(listener);
		mTvChat.setOnClickListener(listener);
		mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh drops the append flag and restarts from the first page.
				mIsLoadingMore = false;
				mBeginId = "0";
				getHisRelease();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with 20 items whose last orderId is "57", the next request asks for
				// 20 more after "57" and appends them. With an empty list it falls back to the
				// first page.
				mIsLoadingMore = true;
				if (mList.isEmpty()) {
					mBeginId = "0";
				} else {
					mBeginId = mList.get(mList.size() - 1).getOrderId();
				}
				getHisRelease();
			}
		});
	}

	private void initHttp() {
		mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String response, int requestType) throws JSONException {
				switch (requestType) {
				case TYPE_PRAISE:
					// The state flips only after the server accepts. For example, "0" becomes "1",
					// the label reads 已赞 and a count of 5 becomes 6. Any value other than "0"
					// becomes "0".
					mUserInfo.setIsThumbed(mUserInfo.getIsThumbed().equals("0") ? "1" : "0");
					if (mUserInfo.getIsThumbed().equals("1")) {
						mTvPraise.setText("已赞");
						mUserInfo.setPraiseCount(mUserInfo.getPraiseCount() + 1);
					} else {
						mTvPraise.setText("点赞");
						mUserInfo.setPraiseCount(mUserInfo.getPraiseCount() - 1);
					}
					mTvPraisedCount.setText(mUserInfo.getPraiseCount() + "");
					break;
				case TYPE_RELEASE:
					// The refresh indicator is stopped before parsing, so it stops even if the
					// JSON below throws.
					mPullView.onRefreshComplete();
					Type listType = new TypeToken<List<ReleaseList>>() {
					}.getType();
					JSONObject object = new JSONObject(response);

					// Gson needs the TypeToken to build a List of ReleaseList from the "content"
					// array, because generic types are erased at runtime.
					List<ReleaseList> tmpList = new Gson().fromJson(object.getString("content"), listType);
					if (!mIsLoadingMore) {
						mList.clear();
					}
					mList.addAll(tmpList);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}

			@Override
			public void onErrorResult(String desc, int requestType) throws JSONException {
				// Server errors are shown as a toast. Only list requests stop the refresh
				// indicator, since a praise request starts none.
				Toast.makeText(OtherReleaseActivity.this, desc, Toast.LENGTH_SHORT).show();
				if (requestType == TYPE_RELEASE) {
					mPullView.onRefreshComplete();
				}
			}
		});
	}

	private void praiseOrNot() {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", SharedPresUtil.getInstance().getUserId());
			object.put("thumbUserId", mUserInfo.getUserId());
			// Asks the server for the opposite of the current state; mUserInfo is not changed
			// until the success callback.
			object.put("isThumb", mUserInfo.getIsThumbed().equals("0") ? "1" : "0");
			mHttp.jsonRequest(TYPE_PRAISE, object.toString(), "http://server.example/app/interfaces/thumbUser.do",
					true, "正在提交……");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests up to 20 posts of the viewed user, starting after mBeginId.
	 */
	private void getHisRelease() {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", mUserInfo.getUserId());
			object.put("beginId", mBeginId);
			object.put("count", 20);
			mHttp.jsonRequest(TYPE_RELEASE, object.toString(), "http://server.example/app/interfaces/getGoodsList.do",
					false, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking POST run on the thread started in onCreate. Unlike the QR card page, nothing is
	 * saved, and a non-200 status or an exception leaves the image view unchanged.
	 */
	private void getQrCode() {
		String path = "http://server.example/app/interfaces/getQRCodeImage.do?userId="
				+ mUserInfo.getUserId();
		JSONObject codeImage = new JSONObject();

		try {
			codeImage.put("userId", mUserInfo.getUserId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HttpPost httpRequest = new HttpPost(path);
		try {
			StringEntity requestEntity = new StringEntity(codeImage.toString(), "UTF-8");

			httpRequest.setEntity(requestEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得返回的图片
				final Bitmap bitmap = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());
				// The decoded bitmap is handed to the main thread, since the view cannot be
				// changed from the worker.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						mIvQrCode.setImageBitmap(bitmap);

					}
				});

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent gets the resume event, paired with the pause event below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
