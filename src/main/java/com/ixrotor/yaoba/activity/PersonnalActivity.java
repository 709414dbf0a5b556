/*
 * Profile screen for the signed-in user, with inline gender editing and a do-not-disturb switch.
 * onCreate binds the top bar and rows, then fetches the user record. onSuccessResult fills
 * nickname, volunteer introduction, signature, hometown, residence, age, gender and avatar in that
 * order, using a placeholder wherever a value is missing. Tapping a row opens an editor for
 * result, and any RESULT_OK return refetches the profile. Gender is changed through a dialog that
 * posts straight to the server, with `before` holding the server's code so the dialog can
 * preselect it. The do-not-disturb flag is kept in SharedPresUtil rather than sent to the server.
 */
package com.ixrotor.yaoba.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonnalActivity extends HttpBaseActivity implements View.OnClickListener {
	/**
	 * Loaded from the "userInfo" preferences on each fetch. If absent it is null; org.json then
	 * drops the key and the body is {}.
	 */
	private String strUserId = null; // 本人id
	/**
	 * Tags for the two requests. CHANGE_GENDER is also reused as the request code for every editor
	 * screen.
	 */
	private static final int GETUSERINFO = 0;
	private static final int CHANGE_GENDER = 1;
	private TextView mTextViewTitle;

	private Dialog genderDialog;
	/**
	 * Rebound each time changeGender inflates a new dialog, so the confirm handler reads the
	 * buttons of the latest one.
	 */
	private RadioGroup genderRgroup;
	private RadioButton boyRtn;
	private RadioButton girlRtn;
	/**
	 * Gender code sent on confirm: "1" for male, "2" for female.
	 */
	private String after;
	/**
	 * Last gender code from the server. The default "1" preselects the male button until a fetch
	 * says otherwise.
	 */
	private String before = "1"; // 初始化选择性别
	private CheckBox mCbNotDisrupted;

	private TextView nickName = null;
	private TextView homeland = null;
	private TextView livePlace = null;
	private RoundAngleImageView userImage;
	private TextView age = null; // 年龄
	private TextView gender = null; // 性别
	private Intent intent;
	private RelativeLayout relativeheadImg;
	private RelativeLayout relativeNickName;
	private RelativeLayout relativeAge;
	private RelativeLayout relativeHomeTown;
	private RelativeLayout relativeDomicile;
	private RelativeLayout relativeQR_CODE;
	private RelativeLayout relativeGender;
	private TextView qianming;
	private RelativeLayout relativeqianming;
	/**
	 * Raw "part-part" strings from the last fetch, passed unchanged to the hometown and residence
	 * editors. They stay null until a reply carries them.
	 */
	private String strHomeLand = null;
	private String strLivePlace = null;
	private ImageView mImageViewBack;
	private ViewGroup.LayoutParams params;
	private ImageView rightImg;
	private RelativeLayout jianjie;
	private TextView tv_intrduce;
	public static boolean isshow = true;

	/**
	 * Finishing with RESULT_OK lets a caller that started this screen for result refresh.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Set before any click can reach changeGender, which needs these params for the dialog
		// content.
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getUserInfo();

	}

	private void initView() {
		View v = actionBar.getCustomView();
		mTextViewTitle = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewTitle.setText(R.string.personalinfo);
		ImageView rightImage = (ImageView) v.findViewById(R.id.rightImg);

		// This is the same top1_back view as mImageViewBack below. The later setOnClickListener
		// replaces this plain finish, so back returns RESULT_OK through backClickListener.
		ImageView backImg = (ImageView) actionBar.getCustomView().findViewById(
				R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// rightImage and rightImg resolve to the same rightImg view, which is hidden twice.
		rightImage.setVisibility(View.INVISIBLE);
		mImageViewBack = (ImageView) v.findViewById(R.id.top1_back);
		mImageViewBack.setOnClickListener(backClickListener);
		rightImg = (ImageView) v.findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);

		nickName = (TextView) findViewById(R.id.nickNameTextView);
		qianming = (TextView) findViewById(R.id.qianmingTextView1);
		age = (TextView) findViewById(R.id.ageTextView);
		homeland = (TextView) findViewById(R.id.homeTextView);
		livePlace = (TextView) findViewById(R.id.domicileTextView);
		userImage = (RoundAngleImageView) findViewById(R.id.myIconImg);
		gender = (TextView) findViewById(R.id.genderTextView);
		tv_intrduce = (TextView) findViewById(R.id.tv_intrduce);

		relativeheadImg = (RelativeLayout) findViewById(R.id.relativeheadImg);
		relativeNickName = (RelativeLayout) findViewById(R.id.relativeNickName);
		relativeAge = (RelativeLayout) findViewById(R.id.relativeAge);
		relativeHomeTown = (RelativeLayout) findViewById(R.id.relativeHomeTown);
		relativeDomicile = (RelativeLayout) findViewById(R.id.relativeDomicile);
		relativeQR_CODE = (RelativeLayout) findViewById(R.id.relativeQR_CODE);
		relativeGender = (RelativeLayout) findViewById(R.id.relativeGender);
		relativeqianming = (RelativeLayout) findViewById(R.id.relativeqianming);
		jianjie = (RelativeLayout) findViewById(R.id.jianjie);
		mCbNotDisrupted = (CheckBox) findViewById(R.id.msgControlTextView);
		// The stored flag is applied before the listener is attached, so loading it does not write
		// it back.
		mCbNotDisrupted.setChecked(SharedPresUtil.getInstance()
				.getNotDisrupted());

		mCbNotDisrupted
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPresUtil.getInstance().setNotDisrupted(isChecked);
					}
				});
		relativeGender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeGender();
			}
		});

		// These rows are handled in onClick. relativeGender has its own listener that opens the
		// dialog, and jianjie gets no listener.
		relativeqianming.setOnClickListener(this);

		relativeheadImg.setOnClickListener(this);
		relativeNickName.setOnClickListener(this);
		relativeAge.setOnClickListener(this);
		relativeHomeTown.setOnClickListener(this);
		relativeDomicile.setOnClickListener(this);
		relativeQR_CODE.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		// Refreshes AlibabaHelper user data before the base onResume runs, on every return to this
		// screen.
		AlibabaHelper.refreshUserData();
		super.onResume();
	}

	// 获取用户信息
	private void getUserInfo() {
		strUserId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", null);
		JSONObject userInfos = new JSONObject();
		try {
			userInfos.put("userId", strUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back tagged GETUSERINFO into onSuccessResult.
		httpUtils.jsonRequest(GETUSERINFO, userInfos.toString(),
				"http://api.app.example/app/interfaces/getUserInfo.do", false, "请稍后...");
	}

	// change gender
	private void changeGender() {
		// 获取dialog
		View genderView = getLayoutInflater().inflate(R.layout.dialog_gender,
				null);
		Button queryBtn = (Button) genderView.findViewById(R.id.queryBtn);
		Button cancelBtn = (Button) genderView.findViewById(R.id.cancelBtn);
		genderRgroup = (RadioGroup) genderView.findViewById(R.id.genderRgroup);
		boyRtn = (RadioButton) genderView.findViewById(R.id.boyRtn);
		girlRtn = (RadioButton) genderView.findViewById(R.id.girlRtn);
		// Any code other than "1" preselects the female button, including "2" or an unknown value.
		if (before.equals("1")) {
			boyRtn.setChecked(true);
		} else {
			girlRtn.setChecked(true);
		}

		// 确认修改
		queryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The label changes before the server answers and stays even if the request fails,
				// because onErrorResult does nothing.
				if (boyRtn.isChecked()) {
					after = "1";
					gender.setText("男");
				} else {
					after = "2";
					gender.setText("女");
				}
				JSONObject rq = new JSONObject();
				try {
					rq.put("userId", strUserId);
					rq.put("gender", after);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed at once rather than after the reply.
				httpUtils.jsonRequest(CHANGE_GENDER, rq.toString(),
						"http://api.app.example/app/interfaces/modifyInfo.do", false, "请求中...");
				genderDialog.dismiss();
			}
		});

		// 取消
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				genderDialog.dismiss();
			}
		});
		// A new dialog is built on each tap. Touching outside does not close it, so only confirm
		// or cancel dismiss it.
		genderDialog = new Dialog(this, R.style.FullScreenDialog);
		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.addContentView(genderView, params);
		genderDialog.show();
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case GETUSERINFO:
			try {
				JSONObject jsona = new JSONObject(response);
				// Codes other than "GOOD" change nothing. Fields are filled in order, so an
				// exception in one (such as a missing key for getString or a failed split) leaves
				// that field and every later one at its previous text.
				if (jsona.getString("code").equals("GOOD")) {
					JSONObject content = jsona.getJSONObject("content");
					// 名字
					if (content.has("nickName")
							&& !content.getString("nickName").equals("")) {
						nickName.setText(content.getString("nickName"));
					} else {
						nickName.setText(" ");
					}
					// The introduction row shows only when isVolunteer is "1". Its text needs an
					// "introduction" key; without it JSONException ends the parse here.
					if (content.has("isVolunteer")
							&& content.getString("isVolunteer").equals("1")) {
						tv_intrduce.setText(content.getString("introduction"));
						jianjie.setVisibility(View.VISIBLE);
					} else {
						jianjie.setVisibility(View.GONE);
					}
					// 签名
					if (content.has("content")
							&& !content.getString("content").equals("")) {
						qianming.setText(content.getString("content"));
					} else {
						// Signature placeholder. When nothing is set, the signature editor
						// receives this text as "qianming".
						qianming.setText("未设置");

					}

					// 老家
					if (content.has("homeland")
							&& !content.getString("homeland").equals("")) {
						strHomeLand = content.getString("homeland");
						// The value is expected as "part-part". Only the second segment is used.
						// For "广东省-广州市", city is "广州市", shortCity is "广州", and the label reads "广州市-广州". A
						// value with no "-" throws, the generic catch below handles it, and every
						// field after this one is left unset.
						String city = strHomeLand.split("-")[1].trim();
						String shortCity = "";
						// Removes every 市. If the city is just "市", the stripped form is empty, so
						// shortCity keeps "市" and the label reads "市-市".
						if ("".equals(city.replace("市", ""))) {
							shortCity = city;
						} else {
							shortCity = city.replace("市", "");
						}
						homeland.setText(city + "-" + shortCity);
					} else {
						homeland.setText("未设置");
					}

					// 所在地
					if (content.has("livePlace")
							&& !content.getString("livePlace").equals("")) {
						strLivePlace = content.getString("livePlace");
						// Parsed the same way as hometown: "北京-北京市" gives the label "北京市-北京". A
						// value without "-" throws, and age, gender and avatar stay unset.
						String city = strLivePlace.split("-")[1].trim();
						String shortCity = "";
						if ("".equals(city.replace("市", ""))) {
							shortCity = city;
						} else {
							shortCity = city.replace("市", "");
						}
						livePlace.setText(city + "-" + shortCity);
					} else {
						livePlace.setText("未设置");
					}

					// 年龄
					if (content.has("birthday")
							&& !content.getString("birthday").equals("")) {
						// StringUtils.getAge converts the birthday to years. A missing birthday
						// shows "1岁".
						age.setText(StringUtils.getAge(content
								.getString("birthday")) + "岁");
					} else {
						age.setText("1岁");
					}

					// 性别
					if (content.has("gender")
							&& !content.getString("gender").equals("")) {
						before = content.getString("gender");
						// Only "1" shows 男 and other codes show 女. When gender is missing,
						// `before` keeps its old value.
						if (before.equals("1")) {
							gender.setText("男");
						} else {
							gender.setText("女");
						}
					} else {
						gender.setText(" ");
					}

					// 头像
					if (content.has("headImgUrl")
							&& !content.getString("headImgUrl").equals("")) {
						DisplayImageOptions options;
						options = new DisplayImageOptions.Builder()
								.showImageOnLoading(
										R.drawable.icon_default_search_head)
								.showImageOnFail(
										R.drawable.icon_default_search_head)
								.cacheInMemory(true).cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();

						// The loader is initialised with defaults before each display. Both
						// placeholders use the default head icon, and RGB_565 stores 2 bytes per
						// pixel instead of 4.
						ImageLoader.getInstance().init(
								ImageLoaderConfiguration
										.createDefault(this));
						ImageLoader.getInstance().displayImage(
								content.getString("headImgUrl"),
								userImage, options);
						// Caches the URL under "headurl" in the same "userInfo" file as the user
						// id. commit writes synchronously.
						SharedPreferences share = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						SharedPreferences.Editor edit = share.edit();
						edit.putString("headurl",
								content.getString("headImgUrl"));
						edit.commit();
					} else {
						userImage.setImageResource(R.drawable.icon_default_search_head);
					}
				}
			} catch (org.json.JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CHANGE_GENDER:
			// The server accepted the change, so the application object reloads its user data.
			// `before` changes only when a later profile fetch arrives.
			LocationApplication.getInstance().getUserInfo();
			Toast.makeText(this, "修改成功！", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Failures of both requests are ignored, and the screen keeps what it last showed.
	 */
	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
	}

	@Override
	public void onClick(View v) {
		// Editors start with request code CHANGE_GENDER (1), but onActivityResult ignores the code
		// and only checks for RESULT_OK. The QR screen is started without a result, so returning
		// from it does not refetch.
		switch (v.getId()) {
		case R.id.relativeheadImg:
			intent = new Intent(this, UploadImageActivity.class);
			startActivityForResult(intent, CHANGE_GENDER);
			break;
		case R.id.relativeNickName:
			intent = new Intent(this, NickNameModifityActivity.class);
			intent.putExtra("nickName", nickName.getText().toString());
			startActivityForResult(intent, CHANGE_GENDER);
			break;
		case R.id.relativeqianming:
			intent = new Intent(this, RelativeqianmingActivity.class);
			intent.putExtra("qianming", qianming.getText().toString());
			startActivityForResult(intent, CHANGE_GENDER);
			break;
		case R.id.relativeAge:
			intent = new Intent(PersonnalActivity.this, BirthDayActivity.class);
			intent.putExtra("age", age.getText().toString());
			startActivityForResult(intent, CHANGE_GENDER);
			break;
		case R.id.relativeHomeTown:
			intent = new Intent(this, HomeTownActivity.class);
			// Passes null when the profile had no hometown.
			intent.putExtra("homeland", strHomeLand);
			startActivityForResult(intent, CHANGE_GENDER);
			break;
		case R.id.relativeDomicile:
			intent = new Intent(this, DomicileActivity.class);
			intent.putExtra("livePlace", strLivePlace);
			startActivityForResult(intent, CHANGE_GENDER);
			break;
		case R.id.relativeQR_CODE:
			intent = new Intent(this, MyQRCodeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 跳转页面返回刷新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK return refetches the whole profile. Other result codes keep the current
		// views.
		switch (resultCode) {
		case RESULT_OK:
			getUserInfo();
			break;
		default:
			break;
		}
	}

	// 自定义界面
	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_personnal;
	}

}
