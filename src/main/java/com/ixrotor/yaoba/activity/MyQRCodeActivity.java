/*
 * Shows the signed-in user's QR code together with their nickname, hometown, gender icon and
 * avatar. initView relies on the base onCreate having already set up actionBar and httpUtils. It
 * reads the user id from preferences and starts the profile request, whose reply fills the views
 * in onSuccessResult. It then either loads the QR image from the local file cache or fetches it on
 * a background thread in requestByPost. A fetched bitmap is saved to the cache for later visits
 * and shown on the main thread.
 */
package com.ixrotor.yaoba.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.tool.FileUtils;
import com.ixrotor.yaoba.tool.RoundAngleImageView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQRCodeActivity extends HttpBaseActivity implements OnClickListener {

	/**
	 * Static, so every instance of this activity shares the id most recently read in initView.
	 */
	private static String strUserId = null;
	private Thread thread;
	/**
	 * Request code passed with the profile request so onSuccessResult can recognise its reply.
	 */
	private static final int GETUSERINFO = 0;// 判断请求类型,请求信息
	private ImageView myQRCodeImage,genderImage;
	private TextView mTextViewTitle;
	private ImageView mImageViewBack;
	private RoundAngleImageView personalImage;
	private TextView mTextViewNickName,mTextViewHometown;
	
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public int setRes() {
		return R.layout.activity_qrcode;
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	private void initView() {
		View mViewTitle = actionBar.getCustomView();
		mTextViewTitle = (TextView) mViewTitle.findViewById(R.id.txtDesc);
		mImageViewBack = (ImageView) mViewTitle.findViewById(R.id.top1_back);
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextViewTitle.setText(R.string.QR_code);

		// This call replaces the listener set just above; both only close the activity.
		mImageViewBack.setOnClickListener(backClickListener);
		ImageView mImageViewSelected = (ImageView) mViewTitle.findViewById(R.id.rightImg);
		mImageViewSelected.setVisibility(View.INVISIBLE);
		
		personalImage = (RoundAngleImageView)findViewById(R.id.iv_myImage);
		mTextViewNickName =(TextView) findViewById(R.id.nickNameTV);
		mTextViewHometown = (TextView) findViewById(R.id.hometownTV);
		myQRCodeImage = (ImageView) findViewById(R.id.iv_myQRCode);
		genderImage = (ImageView) findViewById(R.id.iv_gender_code);
		strUserId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", null);
		getUserInfo();
		// A cached file for this user is shown directly, so the network fetch happens only when no
		// file exists yet.
		if (FileUtils.isQrCodeImgExist(strUserId)) {
			ImageLoader.getInstance().displayImage("file:///" + FileUtils.getQrCodeImgPath(strUserId), myQRCodeImage);
		} else {

			// The fetch runs off the main thread because HttpClient.execute blocks, and Android
			// forbids network calls on the main thread.
			thread = new Thread(new Runnable() {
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

	public void requestByPost() {
		// The user id is sent twice, as a query parameter and in the JSON body.
		String path = "http://api.example/app/interfaces/getQRCodeImage.do?userId=" + strUserId ;
		JSONObject jsonQRcode = new JSONObject();
		try {
			jsonQRcode.put("userId", strUserId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpPost httpRequest = new HttpPost(path);
		try {
			StringEntity strEntity = new StringEntity(jsonQRcode.toString(),"UTF-8");
			httpRequest.setEntity(strEntity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			
			// Only a 200 response is decoded as an image; any other status is logged and the view
			// keeps its current content.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				final Bitmap bitmap = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());
				FileUtils.saveBitmap(bitmap, strUserId);
				// The bitmap is decoded on the worker thread, but the ImageView may only be
				// changed on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						myQRCodeImage.setImageBitmap(bitmap);
					}
				});
			} else {
				Log.e("", "请求无返回");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getUserInfo() {
		JSONObject userInfos = new JSONObject();
		try {
			userInfos.put("userId", strUserId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The reply arrives in onSuccessResult or onErrorResult with GETUSERINFO as its request
		// code.
		httpUtils.jsonRequest(GETUSERINFO, userInfos.toString(), "http://api.example/app/interfaces/getUserInfo.do", false,"请稍后。。。");
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	@Override
	public void onSuccessResult(String jsonObject, int requestCode)
			throws JSONException {
		switch (requestCode) {
		case GETUSERINFO:
			try {
				JSONObject jsono = new JSONObject(jsonObject);
				String strCode = jsono.getString("code");
				// Only a "GOOD" code fills the views; any other code leaves them as the layout
				// defines them.
				if (strCode.equals("GOOD")) {
					JSONObject jo = jsono.getJSONObject("content");
					// A missing or empty nickname shows a single space instead, and hometown below
					// follows the same rule.
					if (jo.has("nickName") && !jo.getString("nickName").equals("")) {
						mTextViewNickName.setText(jo.getString("nickName"));  
					}
					else{
						mTextViewNickName.setText(" ");
					}
					if (jo.has("homeland") && !jo.getString("homeland").equals("")) {
						mTextViewHometown.setText(jo.getString("homeland"));
					}
					else{
						mTextViewHometown.setText(" ");
					}
					// Only the value "2" selects the girl icon; any other value, or a missing
					// field, shows the boy icon.
					if (jo.has("gender") && jo.getString("gender").equals("2")) {
						genderImage.setBackgroundResource(R.drawable.icon_girl);	
					}else{
						genderImage.setBackgroundResource(R.drawable.icon_boy);
					}
					if (jo.has("headImgUrl") && !jo.getString("headImgUrl").equals("")) {
						// The default head image is shown while loading and on failure; RGB_565
						// stores 2 bytes per pixel, and the result is cached in memory and on
						// disk.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon_default_search_head)
						.showImageOnFail(R.drawable.icon_default_search_head)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageLoader imageLoader = ImageLoader.getInstance();
						// The loader is initialised with a default configuration right before the
						// avatar is displayed.
						ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);

						imageLoader.init(configuration);
						imageLoader.displayImage(jo.getString("headImgUrl"), personalImage, options);
					} else {
						personalImage
								.setImageResource(R.drawable.icon_default_search_head);
					}	
				}
			} catch (JSONException je) {
				System.out.println("Jsons parse error !");
				je.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(String errorCode, int requestCode)
			throws JSONException {
		// Any failed request shows the error text as a long toast.
		Toast.makeText(this, errorCode, Toast.LENGTH_LONG).show();

	}
}
