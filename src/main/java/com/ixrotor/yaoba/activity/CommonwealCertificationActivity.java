/*
 * Collects a volunteer certification form and keeps everything in one CertificationParam. The form
 * is prefilled from the cached account, or loaded from the server when the intent's "edited" flag
 * is true. Clicks and onActivityResult update that param: gender toggles in place, hometown and
 * live place come back from picker activities, and the camera or gallery fills either the head
 * image or the proof list, chosen by mGetHead. Submitting copies the text fields in, checks the
 * param, uploads any local image files on a background thread, swaps in the returned names on the
 * UI thread, then posts the param as JSON.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.CertificationImgAdapter;
import com.ixrotor.yaoba.bean.CertificationParam;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.tool.FileUtils;
import com.ixrotor.yaoba.tool.MutlUploadUtil;
import com.ixrotor.yaoba.tool.MyLog;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonwealCertificationActivity extends Activity {
	private ImageView mIvBack, mIvUploadHead;
	private EditText mEtName, mEtAge, mEtGender, mEtHometown, mEtLivePlace,
			mEtAddress, mEtPhone, mEtOrg, mEtDes;
	private GridView mGridView;
	private TextView mTvSubmit;
	private CertificationImgAdapter mAdapter;
	private String mCertId;
	private String mUserCertId;
	/**
	 * Chooses the start path in onCreate: true loads saved data from the server, false prefills
	 * from the account.
	 */
	private boolean mIsEdited;
	/**
	 * Stays null until prefill or the server response sets it; the shared click listener ignores
	 * every view but back while it is null.
	 */
	private CertificationParam mParam;
	/**
	 * Set just before the image popup opens: true sends the next picked image to the head slot,
	 * false appends it to the proof list.
	 */
	private boolean mGetHead;
	private ProgressDialog mProgressDialog;
	private static final int ALBUM = 1;
	private static final int CAMERA = 2;
	/**
	 * Written by photo() before the camera starts and read back in onActivityResult, because the
	 * camera result carries only the request code.
	 */
	private String mCameraPath;
	/**
	 * These codes differ from ALBUM (1) and CAMERA (2), so onActivityResult can tell all four
	 * results apart.
	 */
	private final int REQUEST_CODE_HOMETOWN = 100;
	private final int REQUEST_CODE_LIVEPLACE = 200;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonweal_certification);
		findViews();
		registerListeners();
		mCertId = getIntent().getStringExtra("certId");
		mIsEdited = getIntent().getBooleanExtra("edited", false);
		mUserCertId = getIntent().getStringExtra("userCertId");
		if (mIsEdited) {
			// The form stays locked until this request succeeds and sets mParam.
			getPreData();
		} else {
			autoLocalInfo();
		}
	}

	private void findViews() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvUploadHead = (ImageView) findViewById(R.id.iv_upload_head);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtAge = (EditText) findViewById(R.id.et_age);
		mEtGender = (EditText) findViewById(R.id.et_gender);
		mEtHometown = (EditText) findViewById(R.id.et_hometown);
		mEtLivePlace = (EditText) findViewById(R.id.et_live_place);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtOrg = (EditText) findViewById(R.id.et_org);
		mEtDes = (EditText) findViewById(R.id.et_des);
		mGridView = (GridView) findViewById(R.id.gridview);
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
	}

	private void registerListeners() {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 编辑时，认证信息取到之前不可操作
				if (mParam == null && v.getId() != R.id.iv_back) {
					return;
				}
				switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.iv_upload_head:
					mGetHead = true;
					showImgPop();
					break;
				case R.id.et_gender:
					// Only "1" counts as male, so the toggle turns "1" into "2" and any other
					// value into "1".
					if (mParam.getGender().equals("1")) {
						mParam.setGender("2");
						mEtGender.setText("女");
					} else {
						mParam.setGender("1");
						mEtGender.setText("男");
					}
					break;
				case R.id.et_hometown:
					Intent intentHome = new Intent(
							CommonwealCertificationActivity.this,
							HomeTownActivity.class);
					intentHome.putExtra("homeland", mParam.getHomeLand());
					intentHome.putExtra("fromCommonweal", true);
					startActivityForResult(intentHome, REQUEST_CODE_HOMETOWN);
					break;
				case R.id.et_live_place:
					Intent intentPlace = new Intent(
							CommonwealCertificationActivity.this,
							DomicileActivity.class);
					intentPlace.putExtra("livePlace", mParam.getLivePlace());
					intentPlace.putExtra("fromCommonweal", true);
					startActivityForResult(intentPlace, REQUEST_CODE_LIVEPLACE);
					break;
				case R.id.tv_submit:
					// Only the free-text fields are copied at submit; gender, hometown, live place
					// and images are already in mParam from earlier clicks and results.
					mParam.setName(mEtName.getText().toString().trim());
					mParam.setAge(mEtAge.getText().toString().trim());
					mParam.setHomeAddres(mEtAddress.getText().toString().trim());
					mParam.setContactPhone(mEtPhone.getText().toString().trim());
					mParam.setOrg(mEtOrg.getText().toString().trim());
					mParam.setIntroduction(mEtDes.getText().toString().trim());
					if (mParam
							.isHttpParamsOk(CommonwealCertificationActivity.this)) {
						// The upload and submit start only when the param passes its own check.
						uploadImgs();
					}
					break;
				}
			}
		};
		mIvBack.setOnClickListener(listener);
		mIvUploadHead.setOnClickListener(listener);
		mEtGender.setOnClickListener(listener);
		mEtHometown.setOnClickListener(listener);
		mEtLivePlace.setOnClickListener(listener);
		mTvSubmit.setOnClickListener(listener);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last cell of the proof list opens the picker; with a list of size 3,
				// position 2 opens it and positions 0 and 1 do nothing.
				if (position == mParam.getProveImgUrls().size() - 1) {
					mGetHead = false;
					showImgPop();
				}
			}
		});
	}

	private void getPreData() {
		JsonRequestCallback callback = new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String response, int type)
					throws JSONException {
				JSONObject object = new JSONObject(response);
				// The "content" field is itself a JSON string, parsed into a new param that
				// replaces any earlier one and unlocks the form.
				mParam = new Gson().fromJson(object.getString("content"),
						CertificationParam.class);
				setInfoFromPre();
			}

			@Override
			public void onErrorResult(String desc, int type)
					throws JSONException {
				Toast.makeText(CommonwealCertificationActivity.this, desc,
						Toast.LENGTH_SHORT).show();
			}
		};
		HttpRequestUtils http = new HttpRequestUtils(this, callback);
		JSONObject object = new JSONObject();
		try {
			object.put("certId", mCertId);
			// The saved certificate is identified by certId and userCertId from the intent, plus
			// the current user id.
			object.put("userId", SharedPresUtil.getInstance().getUserId());
			object.put("userCertId", mUserCertId);
			http.jsonRequest(0, object.toString(),
					"http://api.service.example/app/interfaces/getGYCertInfo.do",
					true, "正在加载……");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void autoLocalInfo() {
		// Here mParam is built at once, so the form can be used without waiting for the network.
		UserInfo info = LocationApplication.getInstance().getAccountInfo();
		mEtAge.setText(info.getAge());
		mEtGender.setText(info.getGender().equals("1") ? "男" : "女");
		mEtHometown.setText(StringUtils.getCity(info.getHomeland()));
		mEtLivePlace.setText(StringUtils.getCity(info.getLivePlace()));
		mEtPhone.setText(info.getPhoneNum());

		// 设置 mParam参数
		mParam = new CertificationParam();
		mParam.setCertId(mCertId);
		mParam.setGender(info.getGender());
		mParam.setHomeLand(info.getHomeland());
		mParam.setLivePlace(info.getLivePlace());
		// Starts with an empty proof list before addIcon; the adapter is built over the list the
		// param returns, and later changes are followed by notifyDataSetChanged.
		mParam.setProveImgUrls(new ArrayList<String>());
		mParam.addIcon();
		mAdapter = new CertificationImgAdapter(mParam.getProveImgUrls(), this);
		mGridView.setAdapter(mAdapter);
	}

	private void setInfoFromPre() {
		ImageLoader.getInstance().displayImage(mParam.getHeadUrl(),
				mIvUploadHead);
		mEtName.setText(mParam.getName());
		mEtAge.setText(mParam.getAge());
		mEtGender.setText(mParam.getGender().equals("1") ? "男" : "女");
		mEtHometown.setText(StringUtils.getCity(mParam.getHomeLand()));
		mEtLivePlace.setText(StringUtils.getCity(mParam.getLivePlace()));
		mEtAddress.setText(mParam.getHomeAddres());
		mEtPhone.setText(mParam.getContactPhone());
		mEtOrg.setText(mParam.getOrg());
		mEtDes.setText(mParam.getIntroduction());
		// addIcon runs before binding, as in autoLocalInfo, so both start paths give the grid the
		// same shape.
		mParam.addIcon();
		mAdapter = new CertificationImgAdapter(mParam.getProveImgUrls(), this);
		mGridView.setAdapter(mAdapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera writes to EXTRA_OUTPUT and may return no intent, so null data is accepted
		// only for CAMERA; any result other than RESULT_OK, such as a cancel, is dropped.
		if ((data == null && requestCode != CAMERA) || resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA) {
			if (mGetHead) {
				mParam.setHeadUrl(mCameraPath);
				ImageLoader.getInstance().displayImage("file:///" + mCameraPath,
						mIvUploadHead);
			} else {
				mParam.addImgUrl(mCameraPath);
				mAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == ALBUM) {
			// 选取相册
			// 获取选择的相片
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Turns the picked content URI into a file path through the MediaStore DATA column; a
			// null cursor ends here with a toast.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				Toast.makeText(this, "请选择本地图片，不支持云相册", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			if (mGetHead) {
				mParam.setHeadUrl(picturePath);
				ImageLoader.getInstance().displayImage("file:///" + picturePath,
						mIvUploadHead);
			} else {
				mParam.addImgUrl(picturePath);
				mEtAge.post(new Runnable() {
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		} else if (requestCode == REQUEST_CODE_HOMETOWN) {
			// Both pickers return the raw value as the "area" extra; it is stored as is and only
			// its city part, from StringUtils.getCity, is shown.
			mParam.setHomeLand(data.getStringExtra("area"));
			mEtHometown.setText(StringUtils.getCity(mParam.getHomeLand()));
		} else if (requestCode == REQUEST_CODE_LIVEPLACE) {
			mParam.setLivePlace(data.getStringExtra("area"));
			mEtLivePlace.setText(StringUtils.getCity(mParam.getLivePlace()));
		}
	}

	private void showImgPop() {
		final PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 给pop添加背景，点击空白区域，pop消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// Tapping the popup's root layout outside the buttons closes it, the same as cancel.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button cameraBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button albumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancelBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		cameraBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
			}
		});
		albumBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, ALBUM);
				pop.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The popup is anchored at the bottom of the back button's grandparent view.
		pop.showAtLocation((View) mIvBack.getParent().getParent(),
				Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 拍照
	 */
	private void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is chosen before launch and kept in mCameraPath, since onActivityResult needs
		// it to find the photo.
		mCameraPath = FileUtils.getCurrentPhotoPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraPath)));
		try {
			// If no camera app can take the intent, the error is only printed and no result comes
			// back.
			startActivityForResult(openCameraIntent, CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadImgs() {
		// Only local paths need uploading; when there are none, the param is sent as is.
		List<String> localImg = mParam.getLocalPath();
		// Cancelable, and otherwise closed by apply's callbacks or by the upload's failure
		// branches.
		mProgressDialog = ProgressDialog.show(this, "提示", "正在提交……");
		mProgressDialog.setCancelable(true);
		if (!localImg.isEmpty()) {
			final int size = localImg.size();
			final File[] files = new File[localImg.size()];
			for (int i = 0; i < size; i++) {
				files[i] = new File(localImg.get(i));
			}
			// The multipart upload blocks until it has a response string, so it runs on a worker
			// thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						String response = MutlUploadUtil.post(
								CommonwealCertificationActivity.this,
								"http://api.service.example/app/storage/upload.do",
								files);
						JSONObject object = new JSONObject(response);
						if (object.getString("code").equals("GOOD")) {
							object = object.getJSONObject("content");
							MyLog.e("imgurl", object.toString());
							final ArrayList<String> list = new ArrayList<String>();
							// The server content maps each uploaded file's name to its new value,
							// read in file order so entry i matches local path i; for example
							// ".../a.jpg" is looked up as "a.jpg".
							for (int i = 0; i < size; i++) {
								list.add(object.getString(files[i].getName()));
							}
							// the grid shows these pictures: change them on the UI thread
							runOnUiThread(new Runnable() {
								public void run() {
									mParam.replaceLocalPath(list);
									apply();
								}
							});
						} else {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								mProgressDialog.dismiss();
								Toast.makeText(CommonwealCertificationActivity.this,
										"图片上传失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		} else {
			apply();
		}
	}

	private void apply() {
		// The add icon is taken out so it is not serialized, then restored right away so the grid
		// keeps its add cell.
		mParam.removeIcon();
		String request = new Gson().toJson(mParam);
		mParam.addIcon();
		HttpRequestUtils http = new HttpRequestUtils(this,
				new JsonRequestCallback() {

					@Override
					public void onSuccessResult(String response, int type)
							throws JSONException {
						mProgressDialog.dismiss();
						Toast.makeText(CommonwealCertificationActivity.this,
								"提交成功", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onErrorResult(String desc, int type)
							throws JSONException {
						mProgressDialog.dismiss();
						Toast.makeText(CommonwealCertificationActivity.this,
								desc, Toast.LENGTH_SHORT).show();
					}
				});
		// Passes false and an empty message because this screen's own progress dialog is already
		// showing.
		http.jsonRequest(0, request,
				"http://api.service.example/app/interfaces/applyGYCert.do",
				false, "");
	}
}
