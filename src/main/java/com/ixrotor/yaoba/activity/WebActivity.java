/*
 * Shows a web page in a WebView and exposes this activity to the page's JavaScript as "YaoBa", so
 * the page can navigate, ask for location, open chat, trigger login and share content. initView
 * reads the title and url extras, configures the WebView and loads the url. onCreate then sets up
 * a location client whose callback stores the coordinates, uploads them when a user id is saved,
 * and pushes them into the page through a javascript: URL. Child pages opened by goForward report
 * back through comBackward, and onActivityResult reloads or closes this page according to that
 * result. Sharing runs in order: shareContentToOtherApp stores the fields, resizeImage loads the
 * picture, and addCustomPlatforms picks the platform and shares.
 */
package com.ixrotor.yaoba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixrotor.yaoba.LoginActivity;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.BaseActivity;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.MutlUploadUtil;
import com.ixrotor.yaoba.tool.PermissionUtil;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.zennevio.android.zbitiframe.dialog.DialogTool;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import org.json.JSONException;

/**
 * JavaScript is enabled in initView because the page talks to this activity through javascript:
 * URLs and the YaoBa interface.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements JsonRequestCallback {
	
	private static final String TAG = "WebActivity";
	
	/**
	 * Built with this activity as the callback, so every request's outcome arrives in
	 * onSuccessResult or onErrorResult, keyed by request type.
	 */
	public HttpRequestUtils httpUtils;
	
	/**
	 * Set from the "title" extra; it is also compared with the fixed title string to decide
	 * pre-location in onCreate and whether the location callback pushes coordinates to the page.
	 */
	private String titile;
	private ImageView  backImg;
	private WebView iwantWeb = null;
	
	/**
	 * Start URL from the "url" extra; its host decides which clicked links stay inside this
	 * WebView.
	 */
	private String aurl;
	/**
	 * Read from the "userInfo" preferences with "" as the default, and sent to the page's
	 * sendUserPhone.
	 */
	private String userId;
	
	/**
	 * The share fields are written by shareContentToOtherApp and read later by addCustomPlatforms,
	 * after the image has loaded asynchronously.
	 */
	private String shareType;
	/**
	 * Keeps its previous value when the type code matches none of "1" to "6", and is null before
	 * the first match.
	 */
	private SHARE_MEDIA shareMedia;
	private String shareTitle;
    private String shareContent;
    private String shareTargetUrl;
    private String shareImageUrl;
	
    /**
     * Created in onCreate and stopped and cleared in onDestroy.
     */
    private LocationClient mLocationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run first: the location callback uses iwantWeb, and the title check further down
		// reads the title that initView sets.
		initView();
		
		httpUtils = new HttpRequestUtils(this, this);
		
		mLocationClient = new LocationClient(this); //声明LocationClient类
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("Yaoba");
		// Asks for a fix every 5000 ms, but the listener stops the client after its first report,
		// so each start yields one fix.
		option.setScanSpan(5 * 1000);
		mLocationClient.setLocOption(option);
		
		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				Log.d(TAG, "onReceiveLocation");
				
				if (null == location) {
					Log.d(TAG, "location == null");
					// "-1","-1" tells the page no position is known; getLocation also treats a
					// stored "-1" longitude as unknown.
					iwantWeb.loadUrl("javascript:sendLocation ('-1','-1')");
				} else {
					String lon = location.getLongitude() + "";
					String lat = location.getLatitude() + "";
					Log.d(TAG, "lon=" + lon + ";lat=" + lat);
					
					//每次刷新后都重新保存下经纬度和上传服务器
					uploadLocation(lon, lat);
					
					// On the page with the fixed title the fix is only stored and uploaded,
					// because there it comes from the pre-location in onCreate; other pages get it
					// pushed to sendLocation.
					if (!"我想要".equals(titile)) {
						iwantWeb.loadUrl("javascript:sendLocation ('" + lon + "','" + lat + "')");
					}
				}
				
				// Stops after any result, including null, so getLocation must call start again for
				// a new fix.
				mLocationClient.stop();
			}

			public void onReceivePoi(BDLocation location) {
			}
		});
		
		// Pre-locates only for that title and only with permission; without permission nothing is
		// stored, and a later getLocation checks permission again.
		if ("我想要".equals(titile)) {
			boolean hasLocationPermission = PermissionUtil.checkLocationPermission(this);
			if (hasLocationPermission) {
				//第一次自动获取定位即可
				Log.d(TAG, "正在获取您的位置...");
				mLocationClient.start();
				mLocationClient.requestLocation();
			} else {
				Log.w(TAG, "无定位权限，不进行预定位");
			}
		}
	}
	
	/**
	 * Overwrites the stored coordinates on every fix. The upload runs only when a user id is
	 * saved, and its reply arrives under REQ_TYPE_UPLOAD_LOCATION.
	 */
	private void uploadLocation(String longitude, String latitude) {
		Log.d(TAG, "uploadLocation");
		
		SharedPresUtil.getInstance().setLongitude(longitude);
		SharedPresUtil.getInstance().setLatitude(latitude);
		
		//上传当前用户位置到服务器
		if (StringUtils.isNotBlank(SharedPresUtil.getInstance().getUserId())) {
			YaobaRequestUtils.requestUploadLocation(httpUtils, longitude, latitude);
		}
	}

	private void initView() {
		// Title and url are read only when the title extra exists; otherwise both stay null.
		if (getIntent().getStringExtra("title") != null) {
			titile = getIntent().getStringExtra("title");
			aurl = getIntent().getStringExtra("url");
			Log.e("zjq", "aurl=" + aurl);
		}

		TextView tvDesc = (TextView) actionBar.getCustomView().findViewById(R.id.txtDesc);
		tvDesc.setText(titile);
		
		ImageView rightImg = (ImageView) actionBar.getCustomView().findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);

		backImg = (ImageView) actionBar.getCustomView().findViewById(
				R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});

		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("userid", "");

		iwantWeb = (WebView) findViewById(R.id.iwantweb);
		iwantWeb.getSettings().setJavaScriptEnabled(true);
		// No cache, plus clearing the existing cache, makes every load fetch fresh content from
		// the server.
		iwantWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		iwantWeb.clearCache(true);

		iwantWeb.setFocusableInTouchMode(true);
		iwantWeb.setFocusable(true);
		iwantWeb.loadUrl(aurl);
		iwantWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished");
				DialogTool.dismissLoadingDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				DialogTool.dismissLoadingDialog();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		iwantWeb.setWebChromeClient(new OSSWebChromeClient());
		// Passes the host of the start URL to openOtherSite; when it returns true the link counts
		// as handled, otherwise the link loads here. Returning true in both cases stops the
		// WebView's default handling.
		iwantWeb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 覆盖WebView默认通过第三方或者系统浏览器打开网页的方法
				if (openOtherSite(url, Uri.parse(aurl).getHost())) {// 其他网站的链接交给系统浏览器
					return true;
				}
				view.loadUrl(url);// 同站的链接还是在当前的webview里跳转
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完后调用Javascript方法更改界面
				view.loadUrl("javascript:sendUserPhone('" + userId + "')");
				super.onPageFinished(view, url);
			}
		});
		
		// 添加Java暴露给Javascript的程序接口和暴露时使用的名称
		iwantWeb.addJavascriptInterface(this, "YaoBa");
	}
	
	/**
	 * 返回上一个界面
	 *
	 * @param needfresh 1 需要刷新  3 需要整个回退
	 */
	@JavascriptInterface
	public void comBackward(final String needfresh) {
		// The result goes to the parent's onActivityResult under request code 0, where "1" reloads
		// the parent and "3" closes it too.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();    
				Bundle bundle = new Bundle();    
				bundle.putString("needrefresh", needfresh); 
				intent.putExtras(bundle);    
				setResult(RESULT_OK, intent);
				WebActivity.this.finish();
			}
		});
	}
	
	/**
	 * 跳转到新的页面
	 * 
	 * @param title
	 * @param forwardUrl
	 */
	@JavascriptInterface
	public void goForward(final String title, final String forwardUrl) {
		// Request code 0 routes the child's comBackward result back here. For example, a child
		// calling comBackward("3") closes itself and this page. This page finishes without setting
		// a result, so its own parent neither reloads nor closes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WebActivity.this, WebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", forwardUrl);
				
				WebActivity.this.startActivityForResult(intent, 0);
			}           
		});
	}
	
	/**
	 * 获取设备坐标
	 */
	@JavascriptInterface
	public void getLocation() {
		Log.d(TAG, "getLocation");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String longitude = SharedPresUtil.getInstance().getLongitude();
				// Stored coordinates are reused when the longitude is non-blank and not "-1". For
				// example, after the titled page stored "116.4","39.9", any later page gets them
				// at once without starting the client.
				if (StringUtils.isNotBlank(longitude) && !"-1".equals(longitude)) {
					//保证优先获取一次后，第二次获取不需要再更新，如果{我想要}界面获取过，则其他地方不需要再获取
					Log.d(TAG, "本地已保存过坐标，直接传坐标");
					String latitude = SharedPresUtil.getInstance().getLatitude();
					iwantWeb.loadUrl("javascript:sendLocation ('" + longitude + "','" + latitude + "')");
				} else {
					boolean hasLocationPermission = PermissionUtil.checkLocationPermission(WebActivity.this);
					if (hasLocationPermission) {
						Log.d(TAG, "定位获取坐标");
						// The fix arrives in the listener registered in onCreate, which stores it,
						// pushes it to sendLocation unless the title matches, and stops the
						// client.
						mLocationClient.start();
						mLocationClient.requestLocation();
					} else {
						Log.w(TAG, "无定位权限");
						iwantWeb.loadUrl("javascript:sendLocation ('-1','-1')");
					}
				}
			}           
		});
	}
	
	@JavascriptInterface
	public void gotoSingleIM(final String userId) {
		Log.d(TAG, "gotoSingleIM");
		// The userId parameter is the chat peer, not the field. When the login check fails, the
		// call does nothing.
		if (LoginCheck.isLogined(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					AlibabaHelper.openChattingActivity(WebActivity.this, userId);
					
				}           
			});
		}
	}
	
	@JavascriptInterface
	public void gotoLogin() {
		Log.d(TAG, "gotoLogin");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the field loaded from preferences. A saved id is just pushed to the page;
				// otherwise login opens under request code 2, whose result rereads the
				// preferences.
				if (!userId.equals("")) {
					iwantWeb.loadUrl("javascript:sendUserPhone('" + userId + "')");
				} else {
					Intent intent = new Intent(WebActivity.this, LoginActivity.class);
					startActivityForResult(intent, 2);
				}
			}           
		});
	}

	/**
	 * 页面调用此方法进入分享界面
	 * 
	 * @param type
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param shareUrl
	 */
	@JavascriptInterface
	public void shareContentToOtherApp(String type, String title, String content, String imageUrl, String shareUrl) {
		// Saved to fields because the image loads asynchronously and its callback hands only the
		// type on to addCustomPlatforms.
		shareType = type;
		shareTitle = title;
		shareContent = content;
		shareImageUrl = imageUrl;
		shareTargetUrl = shareUrl;
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Requests the image at a target size of 100 by 100 before it is compressed and
				// attached to the share.
				resizeImage(shareImageUrl, 100, 100);
			}
		});
	}

	// 添加自定义分享平台
	private void addCustomPlatforms(String type, Bitmap bitmap) {
		// Type codes "1" to "6" select the platform; type must be non-null, or equals throws.
		if (type.equals("1")) {
			shareMedia = SHARE_MEDIA.WEIXIN;
		} else if (type.equals("2")) {
			shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (type.equals("3")) {
			shareMedia = SHARE_MEDIA.QQ;
		} else if (type.equals("4")) {
			shareMedia = SHARE_MEDIA.QZONE;
		} else if (type.equals("5")) {
			shareMedia = SHARE_MEDIA.SINA;
		} else if (type.equals("6")) {
			shareMedia = SHARE_MEDIA.TENCENT;
		}
		
		UMImage urlImage = new UMImage(this, bitmap);
		// This platform gets the target URL with its Chinese characters encoded and is shared
		// without a title; the other platforms receive the title as well.
		if (shareMedia == SHARE_MEDIA.SINA) {
			shareTargetUrl = StringUtils.encodeUrlChinese(shareTargetUrl, "utf-8");
			new ShareAction(this)
			.setPlatform(shareMedia)
			.setCallback(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(WebActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(WebActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(WebActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
				}
			})
			.withText(shareContent)
			.withTargetUrl(shareTargetUrl)
			.withMedia(urlImage)
			.share();
		} else {
			new ShareAction(this)
			.setPlatform(shareMedia)
			.setCallback(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(WebActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(WebActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(WebActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
				}
			})
			.withText(shareContent)
			.withTitle(shareTitle)
			.withTargetUrl(shareTargetUrl)
			.withMedia(urlImage)
			.share();
		}
	}

	/**
	 * Loads through the shared ImageLoader at the given size. On success the bitmap is compressed
	 * with MutlUploadUtil.compressImage(bitmap, 32) and shared; a null bitmap shows a toast; a
	 * failure or cancel only logs, so nothing is shared.
	 */
	public void resizeImage(String imgUrl, int width, int height) {
		ImageLoader.getInstance().loadImage(imgUrl,
				new ImageSize(width, height), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						Log.d(TAG, "onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						Log.e(TAG, "onLoadingFailed:" + arg2.getCause());
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						Log.d(TAG, "onLoadingComplete");
						
						if (arg2 != null) {
							Bitmap bitmap = MutlUploadUtil.compressImage(
									arg2, 32);
							
							addCustomPlatforms(shareType, bitmap);
						} else {
							AlibabaHelper.showToast(WebActivity.this, "获取分享图片失败");
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						Log.d(TAG, "onLoadingCancelled");
					}
				});
	}

	/**
	 * Replaces JavaScript alert and confirm with native dialogs. Returning true tells the WebView
	 * the dialog is handled, and the dialogs cannot be cancelled, so the JsResult is always
	 * confirmed or cancelled by a button.
	 */
	class OSSWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(WebActivity.this);
			b.setTitle("提醒");
			b.setMessage(message);
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});

			b.setCancelable(false);
			b.create();
			b.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final android.webkit.JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(WebActivity.this);
			b.setTitle("提醒");
			b.setMessage(message);
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});

			b.setCancelable(false);
			b.create();
			b.show();

			return true;
		}
	}
	
	/**
	 * Custom action bar layout in which initView looks up txtDesc, rightImg and top1_back.
	 */
	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	/**
	 * Content layout, which must contain the iwantweb WebView.
	 */
	@Override
	public int setRes() {
		return R.layout.activity_iwant;
	}
	
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		
		// Code 0 is a child page from goForward; data is null when the child closed without
		// calling comBackward.
		if (requestcode == 0) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String item = bundle.getString("needrefresh");
				if(item.equals("1")){
					iwantWeb.reload();
					iwantWeb.invalidate();
				}else if(item.equals("3")){
					finish();
				}
			}
		} else if (requestcode == 2) {
			// Code 2 returns from login, so the user id is reread before it is pushed to the page.
			SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			userId = sp.getString("userid", "");
			
			// Do something after 500ms
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.e("WebView", "睡眠500ms失败");
				e.printStackTrace();
			}
			
			iwantWeb.loadUrl("javascript:sendUserPhone('" + userId + "')");
			
		} else {
			// Other request codes are passed to the share API so that its share callbacks can
			// fire.
			UMShareAPI.get(this).onActivityResult(requestcode, resultcode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		// The client is stopped and cleared only while started; a stopped client is left as is.
		if (null != mLocationClient && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case YaobaRequestUtils.REQ_TYPE_UPLOAD_LOCATION:
			Log.d(TAG, "上传用户位置信息成功");
			break;
		
		default:
			Log.d(TAG, response);
			break;
		}
	}
	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// A failed location upload is only logged; other errors show their description in a long
		// toast.
		if (YaobaRequestUtils.REQ_TYPE_UPLOAD_LOCATION == type) {
			Log.e(TAG, "上传用户位置信息失败");
		} else {
			Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
		}
	}
	
}
