/*
 * Shares a goods item to WeChat, WeChat Moments, QQ, QQ Zone or Sina Weibo through the Umeng share
 * SDK, and awards points when a share succeeds. onCreate reads the goods id, title, user id and
 * share text from the starting intent and builds the share link from the goods id. Each platform
 * row sets the title and calls addCustomPlatforms with a code from "1" to "5". A reported success
 * calls giveScore, which posts the user id and goods id to the share endpoint and shows
 * ShareSuccessDialog when that request succeeds. Coming back to this screen from another activity
 * closes it.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.customview.ShareSuccessDialog;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页面
 */
public class ShareActivity extends Activity {
	private LinearLayout mLlWechat, mLlFriend, mLlQQ, mLlQzone, mLlSina;
	private LinearLayout share_top;
	private Button back;
	private String strUserId;
	private String mShareContent;// 分享内容
	private String mShareDetailUrl;// 分享网址
	private String mDonateObj;
	private String mShareTitle;
	private String userId;
	private String mGoodsId;// 商品ID
	private String mShareTitle1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// This is the same "userInfo" file that SettingActivity reads.
		SharedPreferences share = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		strUserId = share.getString("userid", null);
		mLlWechat = (LinearLayout) findViewById(R.id.ll_wechat);
		mLlFriend = (LinearLayout) findViewById(R.id.ll_friend);
		mLlQQ = (LinearLayout) findViewById(R.id.ll_qq);
		mLlQzone = (LinearLayout) findViewById(R.id.ll_qzone);
		mLlSina = (LinearLayout) findViewById(R.id.ll_sina);
		share_top = (LinearLayout) findViewById(R.id.share_top);
		back = (Button) findViewById(R.id.backBtn);
		registerListeners();
		// 获取传入的分享内容
		Intent intent = getIntent();
		// The goods id is appended to the share page link. For example, goodsId 42 gives
		// "...share_give.html?goodsId=42"; a missing extra makes the query read "goodsId=null",
		// because string concatenation prints null.
		mGoodsId = intent.getStringExtra("goodsId");
		mShareTitle1 = intent.getStringExtra("shareTitle");
		userId = intent.getStringExtra("userId");
		mShareContent = intent.getStringExtra("shareContent");
		// 设置分享网址
		mShareDetailUrl = "http://api.app.example/app/jumpPage/love_people/share_give.html?goodsId=" + mGoodsId;
		// 设置分享的内容
		String donateStr = mShareContent.toString();
		SpannableString donateSpan = new SpannableString(donateStr);
		UserInfo info = LocationApplication.getInstance().getAccountInfo();
		if (LoginCheck.isLogined()) {
			donateSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, info.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		donateSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
	}

	/**
	 * 注册监听
	 */
	private void registerListeners() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_top:
					finish();
					break;
				case R.id.ll_wechat :
					// WeChat, QQ and QQ Zone use the fixed app name as the title. Moments uses the
					// share text itself as its title.
					mShareTitle = "闲吗APP";
					addCustomPlatforms("1");
					break;
				case R.id.ll_friend:
					mShareTitle = mShareContent;
					addCustomPlatforms("2");
					break;
				case R.id.ll_qzone:
					mShareTitle = "闲吗APP";
					addCustomPlatforms("4");
					break;
				case R.id.ll_qq :
					mShareTitle = "闲吗APP";
					addCustomPlatforms("3");
					break;
				// The Sina row sets no title, so the share carries whatever title an earlier click
				// left, or null if there was none.
				case R.id.ll_sina:
					addCustomPlatforms("5");
					break;
				case R.id.backBtn:
					finish();
					break;
				}
			}
		};
		share_top.setOnClickListener(listener);
		back.setOnClickListener(listener);
		mLlWechat.setOnClickListener(listener);
		mLlFriend.setOnClickListener(listener);
		mLlQQ.setOnClickListener(listener);
		mLlQzone.setOnClickListener(listener);
		mLlSina.setOnClickListener(listener);
	}

	// umeng 第三方分享
	private void addCustomPlatforms(String type) {
		// Maps the row code to a platform. A code outside "1" to "5" leaves platform null, though
		// the listeners pass only these five.
		SHARE_MEDIA platform = null;
		if (type.equals("1")) {
			// 微信
			platform = SHARE_MEDIA.WEIXIN;
		} else if (type.equals("2")) {
			// 微信朋友圈
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (type.equals("3")) {
			// QQ
			platform = SHARE_MEDIA.QQ;
		} else if (type.equals("4")) {
			// QQ空间
			platform = SHARE_MEDIA.QZONE;
		} else if (type.equals("5")) {
			// 新浪微博
			platform = SHARE_MEDIA.SINA;
		}
		// The bundled share logo is decoded again on every share.
		UMImage urlImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.share_logo));
		String shareDetailUrl = mShareDetailUrl;
		// Only Weibo gets the encoded link, and only in the local copy. The field keeps the raw
		// link, so repeated shares always start from the unencoded value.
		if (platform == SHARE_MEDIA.SINA) {
			// 分享到新浪微博的链接需要编码中文
			shareDetailUrl = StringUtils.encodeUrlChinese(mShareDetailUrl, "utf-8");
		}
		// share() hands off to the platform app, and the listener reports the outcome later. Only
		// onResult leads to giveScore; errors and cancels just show a toast.
		new ShareAction(ShareActivity.this).setPlatform(platform)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						Toast.makeText(ShareActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
						giveScore();
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						Toast.makeText(ShareActivity.this,platform+" 分享失败啦", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(ShareActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
					}
				}).withTitle(mShareTitle).withText(mShareContent).withTargetUrl(shareDetailUrl).withMedia(urlImage).share();

	}

	/**
	 * 返回此页面时关闭
	 */
	@Override
	protected void onRestart() {
		// Returning from another activity, such as the platform app after a share, closes this
		// screen.
		finish();
		super.onRestart();
	}
	/**
	 * 分享成功后增加积分
	 */
	private void giveScore() {
		// The response body is ignored. Any success shows the dialog, and an error shows the
		// description the request helper passes back.
		JsonRequestCallback callback = new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String response, int type) throws JSONException {
				new ShareSuccessDialog(ShareActivity.this).show();
			}

			@Override
			public void onErrorResult(String desc, int type) throws JSONException {
				Toast.makeText(ShareActivity.this, desc, Toast.LENGTH_SHORT).show();
			}
		};

		HttpRequestUtils http = new HttpRequestUtils(this, callback);
		JSONObject object = new JSONObject();
		try {
			// The user id comes from SharedPresUtil, not from the userId intent extra or the
			// "userInfo" id read in onCreate.
			object.put("userId", SharedPresUtil.getInstance().getUserId());
			object.put("goodsId", mGoodsId);
			String url = "http://api.app.example/app/interfaces/share.do";
			http.jsonRequest(0, object.toString(), url, true, "正在加载……");
		} catch (JSONException e) {
			// If building the body throws, the request is skipped, no points are given and only a
			// stack trace is printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
