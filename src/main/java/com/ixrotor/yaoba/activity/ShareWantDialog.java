/*
 * Shows a share panel for one released demand, identified by the mGoodsId extra, with one icon per
 * social platform. Each icon sets the share title and calls addCustomPlatforms with a code. That
 * method builds a share from the title, the content extra, a detail page URL carrying the goods id
 * and a bundled logo image. A successful share triggers giveScore, which posts the user id and
 * goods id to the server and shows ShareSuccessDialog when the server confirms. Backing out, or
 * coming back to this screen after leaving it, opens MyReleaseActivity with index "2" and
 * finishes.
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

public class ShareWantDialog extends Activity {
	private ImageView share_back, iv_share_weixin,//微信
			iv_share_frieds,//朋友圈
			iv_share_zone,//QQ空间
			iv_share_qq,//QQ
			iv_share_weibo;//新浪微博
	private String mShareTitle, mShareContent, mShareDetailUrl,
			shareDetailUrl,mGoodsId;
	private UMImage urlImage;
	/**
	 * Public static flag set to true whenever this screen is created or restarted; nothing in this
	 * class sets it back to false.
	 */
	public static boolean isShareWant=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isShareWant=true;
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		Intent intent = getIntent();
		mGoodsId = intent.getStringExtra("mGoodsId");
		mShareTitle=intent.getStringExtra("mShareTitle");
		mShareContent=intent.getStringExtra("mShareContent");
		iv_share_weixin = (ImageView) findViewById(R.id.iv_share_weixin);
		iv_share_frieds = (ImageView) findViewById(R.id.iv_share_frieds);
		iv_share_zone = (ImageView) findViewById(R.id.iv_share_zone);
		iv_share_qq = (ImageView) findViewById(R.id.iv_share_qq);
		iv_share_weibo = (ImageView) findViewById(R.id.iv_share_weibo);
		share_back = (ImageView) findViewById(R.id.share_back);
		mShareContent = mShareContent.toString();
		// The detail URL is fixed here from the goods id, and addCustomPlatforms reads it on each
		// share, so every platform points to the same page.
		mShareDetailUrl = "http://a.example/app/jumpPage/love_people/share_demand.html?goodsId="
				+ mGoodsId;
		share_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears ShareWantActivity's static iscreate flag before jumping to
				// MyReleaseActivity with the "2" index extra, then finishes so this panel does not
				// stay on the back stack.
				ShareWantActivity.iscreate=false;
				Intent intent=new Intent(ShareWantDialog.this,MyReleaseActivity.class);
				intent.putExtra("index", "2");
				startActivity(intent);
				finish();
			}
		});
		iv_share_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("1");
			}
		});
		iv_share_frieds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WEIXIN_CIRCLE share uses the content text as its title, while the other four
				// icons all use one fixed title.
				mShareTitle = mShareContent;
				addCustomPlatforms("2");
			}
		});
		iv_share_zone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("4");
			}
		});
		iv_share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("3");
			}
		});
		iv_share_weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareTitle = "闲吗APP";
				addCustomPlatforms("5");
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		isShareWant=true;		
		ShareWantActivity.iscreate=false;
		Intent intent=new Intent(ShareWantDialog.this,MyReleaseActivity.class);
		intent.putExtra("index", "2");
		startActivity(intent);
		finish();
	};
	/**
	 * Maps the code to a platform: "1" WEIXIN, "2" WEIXIN_CIRCLE, "3" QQ, "4" QZONE and "5" SINA;
	 * any other code leaves mPlatform null. The logo bitmap is decoded again on every call.
	 */
	private void addCustomPlatforms(String str) {

		SHARE_MEDIA mPlatform = null;
		if (str.equals("1"))
			mPlatform = SHARE_MEDIA.WEIXIN;
		else if (str.equals("2"))
			mPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
		else if (str.equals("3"))
			mPlatform = SHARE_MEDIA.QQ;
		else if (str.equals("4"))
			mPlatform = SHARE_MEDIA.QZONE;
		else if (str.equals("5"))
			mPlatform = SHARE_MEDIA.SINA;
		shareDetailUrl = mShareDetailUrl;
		urlImage = new UMImage(ShareWantDialog.this, BitmapFactory
				.decodeResource(ShareWantDialog.this.getResources(),
						R.drawable.share_logo));

		// Only SINA gets the URL passed through StringUtils.encodeUrlChinese with UTF-8; the other
		// platforms receive mShareDetailUrl unchanged.
		if (mPlatform == SHARE_MEDIA.SINA)
			shareDetailUrl = StringUtils.encodeUrlChinese(mShareDetailUrl,
					"utf-8");
		new ShareAction(ShareWantDialog.this)
				.setPlatform(mPlatform)
				.setCallback(umShareListener)
				.withTitle(mShareTitle)
				.withText(mShareContent)
				.withTargetUrl(shareDetailUrl)
				.withMedia(urlImage).share();
	}

	/**
	 * Result handler for every share. Only onResult goes on to request points; errors and cancels
	 * just show a toast naming the platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ShareWantDialog.this, platform + " 分享成功啦",
					Toast.LENGTH_SHORT).show();
			giveScore();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShareWantDialog.this, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShareWantDialog.this, platform + " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Sends the userId from SharedPresUtil and mGoodsId as a JSON body, with request id 0 and the
	 * loading flag on. If building the body throws JSONException, the trace is printed and the
	 * request is skipped, because jsonRequest sits inside the same try.
	 */
	private void giveScore() {
		JsonRequestCallback requestCallback = new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String result, int requestID)
					throws JSONException {
				// The success dialog appears only after the server accepts the share report, not
				// as soon as the share itself completes.
				ShareSuccessDialog dialog = new ShareSuccessDialog(
						ShareWantDialog.this);
				dialog.show();

			}

			@Override
			public void onErrorResult(String errorMsg, int requestID)
					throws JSONException {
				Toast.makeText(ShareWantDialog.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		};

		HttpRequestUtils requestUtils = new HttpRequestUtils(this,
				requestCallback);
		JSONObject hObject = new JSONObject();
		try {
			hObject.put("userId", SharedPresUtil.getInstance().getUserId());
			hObject.put("goodsId", mGoodsId);
			requestUtils.jsonRequest(0, hObject.toString(),
					"http://a.example/app/interfaces/share.do", true, "正在加载……");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so that analytics records each visible session
		// of this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
