/*
 * Runs the same share flow as ShareActivity, reading the goods id, title and text from intent
 * extras whose keys carry an "m" prefix. Each platform icon sets the title and calls
 * addCustomPlatforms with a code from "1" to "5", and a reported success calls giveScore to post
 * to the share endpoint. Leaving by the back icon and returning from another activity both clear
 * ShareWantActivity.iscreate and open MyReleaseActivity with index "1". As a result, the chooser
 * behind this screen closes instead of showing again.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.customview.ShareSuccessDialog;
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

public class ShareDialog extends Activity {
	private ImageView iv_share_weixin;// 微信分享按钮
	private ImageView iv_share_frieds;// 微信朋友圈分享按钮
	private ImageView iv_share_zone;// 空间分享
	private ImageView iv_share_weibo;// 微博分享按钮
	private ImageView iv_share_qq;// QQ分享
	private ImageView share_back;// 返回
	private String mShareContent;// 分享内容
	/**
	 * shareDetailUrl is the per-share copy handed to the SDK. mShareDetailUrl keeps the raw link,
	 * so Weibo encoding is never applied twice.
	 */
	private String shareDetailUrl;// 分享的网址
	private String mShareDetailUrl;// 分享的网址
	private String mShareTitle;// 分享的标题
	private String mGoodsId;
	private UMImage urlImage;//分享的图标
	/**
	 * Static flag set to true in onRestart after the user comes back. Nothing in this class sets
	 * it back to false.
	 */
	public static boolean isShareSend = false;//标记是否发送分享
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		Intent intent = getIntent();
		// These extra keys differ from the ones ShareActivity reads ("goodsId", "shareTitle",
		// "shareContent").
		mGoodsId = intent.getStringExtra("mGoodsId");
		mShareTitle = intent.getStringExtra("mShareTitle");
		mShareContent = intent.getStringExtra("mShareContent");
		iv_share_weixin = (ImageView) findViewById(R.id.iv_share_weixin);
		iv_share_frieds = (ImageView) findViewById(R.id.iv_share_frieds);
		iv_share_zone = (ImageView) findViewById(R.id.iv_share_zone);
		iv_share_qq = (ImageView) findViewById(R.id.iv_share_qq);
		iv_share_weibo = (ImageView) findViewById(R.id.iv_share_weibo);
		share_back = (ImageView) findViewById(R.id.share_back);
		mShareContent = mShareContent.toString();
		mShareDetailUrl = "http://api.app.example/app/jumpPage/love_people/share_give.html?goodsId=" + mGoodsId;
		share_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing iscreate makes ShareWantActivity finish when it next restarts, so
				// backing out of MyReleaseActivity does not show the chooser again.
				ShareWantActivity.iscreate = false;
				Intent intent = new Intent(ShareDialog.this,MyReleaseActivity.class);
				intent.putExtra("index", "1");
				startActivity(intent);
				finish();
			}
		});
		iv_share_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("1");
			}
		});
		iv_share_frieds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Moments uses the share text as its title, as in ShareActivity. Unlike
				// ShareActivity, the Weibo icon here sets the app name as the title.
				mShareTitle = mShareContent;
				addCustomPlatforms("2");
			}
		});
		iv_share_zone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("4");
			}
		});

		iv_share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("3");
			}
		});

		iv_share_weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("5");
			}
		});
	}

	private void addCustomPlatforms(String type) {
		// Same code-to-platform mapping as ShareActivity; an unknown code leaves platform null.
		SHARE_MEDIA platform = null;
		if(type. equals("1")){
	//微信
		platform = SHARE_MEDIA. WEIXIN;
	} else if (type.equals("2")) {
		//微信朋友圈
		platform = SHARE_MEDIA. WEIXIN_CIRCLE;
	} else if (type.equals("3")) {
		//QQ
		platform = SHARE_MEDIA.QQ;
	} else if (type.equals("4")) {
		//QQ空间
		platform = SHARE_MEDIA.QZONE;
	} else if (type.equals("5")) {
		//新浪微博
		platform = SHARE_MEDIA.SINA;
	}
	shareDetailUrl = mShareDetailUrl;
	// The logo is decoded again, and the field overwritten, on every share.
	urlImage = new UMImage(this,BitmapFactory.decodeResource(this.getResources(), R.drawable.share_logo));
	if (platform == SHARE_MEDIA.SINA) {
		//分享到新浪微博的链接需要编码中文
		shareDetailUrl = StringUtils.encodeUrlChinese(mShareDetailUrl, "utf-8");
		}
			new ShareAction(ShareDialog.this) .setPlatform(platform)
		      .setCallback(new UMShareListener() {
		      @Override
		      public void onResult(SHARE_MEDIA platform) {
		       Toast.makeText(ShareDialog.this , platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		       // Only a reported success awards points; errors and cancels only show a toast.
		       giveScore();
		      }
		      @Override
		      public void onError(SHARE_MEDIA platform, Throwable t) {
		       Toast.makeText(ShareDialog.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		      }
		      @Override
		      public void onCancel(SHARE_MEDIA platform) {
		       Toast.makeText(ShareDialog.this , platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		      }
		 }).withTitle(mShareTitle).withText(mShareContent).withTargetUrl(shareDetailUrl).withMedia(urlImage).share();
	}

	/**
	 * 分享成功后加积分
	 */
	private void giveScore() {
		// Works like ShareActivity.giveScore: it posts the SharedPresUtil user id and the goods
		// id, then shows ShareSuccessDialog on success or the error description on failure.
		JsonRequestCallback callback = new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String response, int type)
					throws JSONException {
				new ShareSuccessDialog(ShareDialog.this).show();
			}

			@Override
			public void onErrorResult(String desc, int type)
					throws JSONException {
				Toast.makeText(ShareDialog.this, desc, Toast.LENGTH_SHORT).show();
			}
		};

		HttpRequestUtils http = new HttpRequestUtils(this, callback);
		JSONObject object = new JSONObject();
		try {
			object.put("userId", SharedPresUtil.getInstance().getUserId());
			object.put("goodsId", mGoodsId);
			String url = "http://api.app.example/app/interfaces/share.do";
			http.jsonRequest(0,
					object.toString(), url, true, "正在加载……");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fires whenever this activity comes back to the front after being stopped, whatever the share
	 * outcome was. It marks isShareSend, clears iscreate and moves on to MyReleaseActivity.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
			isShareSend = true;
			ShareWantActivity.iscreate = false;
			Intent intent = new Intent(ShareDialog.this,
					MyReleaseActivity.class);
			intent.putExtra("index", "1");
			startActivity(intent);
			finish();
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
