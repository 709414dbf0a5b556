/*
 * Shows another user's profile card with their QR code. The other user's id comes from the
 * launching intent and is kept in the static strUserId, shared by every instance, before any
 * request is made. A JSON request through HttpRequestUtils returns profile data, and its callback
 * fills in the nickname, hometown, gender icon and avatar. At the same time the QR code is shown
 * from a stored file if FileUtils has one for that id. Otherwise a background thread makes a
 * blocking POST, decodes the reply into a bitmap, saves it through FileUtils and posts it to the
 * image view on the UI thread.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：用户二维码分享卡页面
 * 
 */
public class OtherQRCodeActivity extends Activity implements View.OnClickListener {

	// 返回键
	private ImageView mImageViewBack;
	// 标提
	private TextView mTextViewTitle;
	// 关闭
	private ImageView close;
	// Http请求
	private HttpRequestUtils httpUtils;
	// 昵称
	private TextView mTextViewNickName;
	// 故乡
	private TextView mTextViewHometown;
	// 个人信息图片
	private ImageView personalImage;
	// 二维码
	private ImageView myQRCodeImage;
	// 男生女生
	private ImageView genderImage;
	// 获取用户信息
	private final static int GETUSERINFO = 0;
	// 对方的id
	private static String strUserId = null;

	/**
	 * Background worker for the QR code download; it is assigned only when no stored image exists
	 * for the user, and it is started but never joined.
	 */
	private Thread thread;

	/**
	 * The title feature is requested before setContentView because Android rejects
	 * requestWindowFeature once content has been set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_otherqrcode);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		// 异步获取请求
		httpUtils = new HttpRequestUtils(OtherQRCodeActivity.this, new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String response, int requestType) throws JSONException {
				// Responses are routed by the request type passed to jsonRequest; only GETUSERINFO
				// is handled, and any other type is ignored.
				switch (requestType) {
				// 获取用户信息
				case GETUSERINFO:
					try {
						JSONObject jsonResult = new JSONObject(response);
						// Views change only when code is "GOOD"; any other code leaves the
						// layout's defaults, and a missing "code" key throws JSONException, which
						// the catch below logs.
						if (jsonResult.getString("code").equals("GOOD")) {
							JSONObject content = jsonResult.getJSONObject("content");

							// 设置昵称
							if (content.has("nickName") && !content.getString("nickName").equals("")) {
								mTextViewNickName.setText(content.getString("nickName"));
							} else {
								// A missing or empty nickname is shown as a single space instead
								// of an empty string.
								mTextViewNickName.setText(" ");
							}

							// 故乡
							if (content.has("homeland") && !content.getString("homeland").equals("")) {
								mTextViewHometown.setText(content.getString("homeland"));
							} else {
								mTextViewHometown.setText(" ");
							}

							// 设置性别图片
							if (content.has("gender") && content.getString("gender").equals("2")) {

								genderImage.setBackgroundResource(R.drawable.icon_girl);
							} else {
								genderImage.setBackgroundResource(R.drawable.icon_boy);
							}

							// 设置头像
							if (content.has("headImgUrl") && !content.getString("headImgUrl").equals("")) {
								// 加载头像
								// UniversalImageLoader 设置图片属性
								DisplayImageOptions options;
								options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_search_head) // 设置图片在下载期间显示的图片
										.showImageOnFail(R.drawable.icon_default_search_head) // 设置图片加载/解码过程中错误时候显示的图片
										.cacheInMemory(true)// 是否考虑内存缓存
										.cacheOnDisk(true)// 是否考虑SD卡缓存
										.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片颜色显示方案为RGB_565以节省内存
										.build();

								// 初始化ImageLoader
								ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OtherQRCodeActivity.this));
								// 开始加载网络图片
								ImageLoader.getInstance().displayImage(content.getString("headImgUrl"), personalImage, options);

							} else {
								// No avatar URL means the default head image is set directly, with
								// no ImageLoader call.
								personalImage.setImageResource(R.drawable.icon_default_search_head);
							}
						}
					} catch (JSONException e) {
						// Parse failures are only logged, so the views keep whatever was set
						// before the error.
						System.out.println("Jsons parse error !");
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			// Failed requests do nothing here, so the card stays as laid out.
			@Override
			public void onErrorResult(String desc, int requestType) throws JSONException {
			}
		});

		// 关闭
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 个人图像
		personalImage = (ImageView) findViewById(R.id.iv_myImage);
		// 昵称
		mTextViewNickName = (TextView) findViewById(R.id.nickNameTV);
		// 故乡
		mTextViewHometown = (TextView) findViewById(R.id.hometownTV);
		// 二维码
		myQRCodeImage = (ImageView) findViewById(R.id.iv_myQRCode);
		// 男生女生图片
		genderImage = (ImageView) findViewById(R.id.iv_gender_code);

		// 获取跳转页面传来的对方用户id
		strUserId = getIntent().getStringExtra("strOtherId");

		// strUserId must be assigned before this call and the QR check below, because both read
		// it.
		getUserInfo();

		if (FileUtils.isQrCodeImgExist(strUserId)) {

			ImageLoader.getInstance().displayImage("file:///" + FileUtils.getQrCodeImgPath(strUserId), myQRCodeImage);

		} else {
			// The POST runs off the main thread because Android forbids blocking network calls on
			// the UI thread.
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						requestByPost();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			thread.start();
		}

	}

	/**
	 * The user id is sent twice, as a query parameter and as a UTF-8 JSON body. This call blocks
	 * until the reply arrives, so it must run on a worker thread.
	 */
	public void requestByPost() {
		String path = "http://server.example/app/interfaces/getQRCodeImage.do?userId=" + strUserId;
		JSONObject codeImage = new JSONObject();

		try {
			codeImage.put("userId", strUserId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HttpPost httpRequest = new HttpPost(path);
		try {
			StringEntity requestEntity = new StringEntity(codeImage.toString(), "UTF-8");

			httpRequest.setEntity(requestEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only status 200 is treated as an image; any other status, such as 404, is just
			// logged.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得返回的图片
				final Bitmap bitmap = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());
				// The bitmap is saved under the user id, so that isQrCodeImgExist finds it on the
				// next visit and the download is skipped.
				FileUtils.saveBitmap(bitmap, strUserId);
				// The bitmap is set through runOnUiThread because views may only be changed on the
				// main thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						myQRCodeImage.setImageBitmap(bitmap);

					}
				});

			} else {
				Log.e("", "请求无返回");
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Sends {"userId": strUserId} tagged with GETUSERINFO, so the shared callback above knows
		// which branch to run.
		JSONObject userInfos = new JSONObject();
		try {
			userInfos.put("userId", strUserId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		httpUtils.jsonRequest(GETUSERINFO, userInfos.toString(), "http://server.example/app/interfaces/getUserInfo.do",
				false, "请稍后。。。");
	}

	@Override
	public void onClick(View v) {
		// Every id falls to the default case, so a click routed here does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent is told the page resumed; this must stay paired with the onPause
		// call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 返回 **/
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the card, the same as the close button.
			finish();
		}
	};

}
