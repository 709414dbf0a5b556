/*
 * Shows the signed-in user's profile. onCreate binds the views and asks the server for the user
 * record, and onSuccessResult then fills nickname, age, gender and avatar from the reply. The user
 * id is read from the "userInfo" preferences, and the avatar URL is written back to them. Requests
 * carry an int tag, and onSuccessResult switches on that tag to tell the replies apart. Editor
 * screens are started for result, and a RESULT_OK return triggers a fresh fetch.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalDetailActivity extends HttpBaseActivity implements View.OnClickListener {
	/**
	 * Read again from preferences on each fetch. It is null when no id is stored; org.json's put
	 * then drops the key, so the request body is {}.
	 */
	private String strUserId = null; // 本人id
	/**
	 * Request tags. They must stay distinct because onSuccessResult dispatches on them.
	 */
	private static final int GETUSERINFO = 0;
	private static final int CHANGE_GENDER = 1;
	
	// 更改性别
	private Dialog genderDialog;
	
	private String after;
	/**
	 * Server gender code from the last fetch, where "1" means male. A reply with no gender leaves
	 * it unchanged.
	 */
	private String before = "1"; // 初始化选择性别

	private ImageView sex; // 性别
	private TextView nickName = null;
	private TextView livePlace = null;
	private ImageView userImage;
	private TextView age = null; // 年龄
	private TextView gender = null; // 性别
	private TextView qianming; // 签名
	private Intent intent;

	private LinearLayout ll_send, ll_sao, ll_want, ll_add;

	private ViewGroup.LayoutParams params;

	/**
	 * Finishing with RESULT_OK lets a caller that started this screen for result refresh its own
	 * data.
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
		// Full width and content height. Built here so the gender dialog has layout params ready
		// before it can be opened.
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getUserInfo();

	}

	private void initView() {
		actionBar.getCustomView();

		nickName = (TextView) findViewById(R.id.nickNameTextView);
		age = (TextView) findViewById(R.id.ageTextView);
		livePlace = (TextView) findViewById(R.id.domicileTextView);
		userImage = (ImageView) findViewById(R.id.myIconImg);
		gender = (TextView) findViewById(R.id.genderTextView);

	}

	@Override
	public void onResume() {
		super.onResume();
		//更新用户数据信息
		AlibabaHelper.refreshUserData();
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
		// Tagged GETUSERINFO, so onSuccessResult parses the reply as a profile.
		httpUtils.jsonRequest(GETUSERINFO, userInfos.toString(), "http://api.app.example/app/interfaces/getUserInfo.do", false, "请稍后。。。");
	}

	// change gender
	private void changeGender() {
		// 获取dialog
		View genderView = getLayoutInflater()
				.inflate(R.layout.dialog_gender, null);
		Button queryBtn = (Button) genderView.findViewById(R.id.queryBtn);
		Button cancelBtn = (Button) genderView.findViewById(R.id.cancelBtn);

		// 确认修改
		queryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JSONObject rq = new JSONObject();
				try {
					rq.put("userId", strUserId);
					rq.put("gender", after);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpUtils.jsonRequest(CHANGE_GENDER, rq.toString(), "http://api.app.example/app/interfaces/modifyInfo.do", false, "请求中。。。");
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
		// A new dialog is built on each call. Touching outside does not close it, so only the two
		// buttons dismiss it.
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
				// Any code other than "GOOD" leaves every view unchanged and shows nothing. A
				// reply without "code" throws JSONException and lands in the first catch.
				if (jsona.getString("code").equals("GOOD")) {
					JSONObject content = jsona.getJSONObject("content");
							// 名字
							if (content.has("nickName")
									&& !content.getString("nickName").equals("")) {
								nickName.setText(content.getString("nickName"));
							} else {
								nickName.setText(" ");
							}

							// 年龄
							if (content.has("birthday")
									&& !content.getString("birthday").equals("")) {
								// StringUtils.getAge turns the stored birthday into years. With no
								// birthday the label falls back to "1岁".
								age.setText(StringUtils.getAge(content.getString("birthday")) + "岁");
							} else {
								age.setText("1岁");
							}

							// 性别
							if (content.has("gender")
									&& !content.getString("gender").equals("")) {
								before = content.getString("gender");
								// Only "1" maps to 男. Any other non-empty code, such as "2" or
								// "0", shows 女.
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

								// The loader singleton is initialised with default settings before
								// each display. The default head icon shows while loading and on
								// failure, and RGB_565 uses 2 bytes per pixel instead of 4.
								ImageLoader.getInstance().init(
										ImageLoaderConfiguration
												.createDefault(this));
								ImageLoader.getInstance().displayImage(
										content.getString("headImgUrl"),
										userImage, options);
								// The avatar URL is cached under "headurl" in the same "userInfo"
								// file the user id comes from. commit writes synchronously.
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
				// Leaves the switch after a normal parse. The break after the catches covers the
				// failure path.
				break;
			} catch (org.json.JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			} catch (Exception e) {
			e.printStackTrace();
			}
			break;
			
		case CHANGE_GENDER:
			// The server accepted the change, so LocationApplication reloads its copy of the user
			// data.
			LocationApplication.getInstance().getUserInfo();
			Toast.makeText(this, "修改成功！", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// Shows the given description for either request type.
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// Every editor is started with request code 1, but onActivityResult only checks
		// resultCode.
		switch (v.getId()) {
		case R.id.relativeheadImg:
			intent = new Intent(this, UploadImageActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.relativeNickName:
			intent = new Intent(this, NickNameModifityActivity.class);
			intent.putExtra("nickName", nickName.getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.relativeAge:
			intent = new Intent(PersonalDetailActivity.this, BirthDayActivity.class);
			intent.putExtra("age", age.getText().toString());
			startActivityForResult(intent, 1);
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
		// Refetches the whole profile when any started screen returns RESULT_OK. Cancelled returns
		// keep the current views.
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
		return R.layout.activity_personal_detail;
	}

}
