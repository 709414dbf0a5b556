/*
 * Screen for publishing an item to give away. The user picks one category tile, which sets
 * category; tapping publish checks login and then either opens AddressDialog for category "23" or
 * requires a description. publish() runs three steps in order: fetch share text from
 * YaobaValue.GETTEXTFORNEED, get the location with BDLocationHelper, and post the item to
 * YaobaValue.DONATE. On success it opens ShareDialog with the new item ID and the share text. One
 * cancellable progress dialog spans all three steps, and cancelling it sets isInterrupted, which
 * the later steps check before going on.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.customview.AddressDialog;
import com.ixrotor.yaoba.tool.BDLocationHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.YaobaValue;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发布赠送
 */
public class SendActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes for the share-text and donate requests; each request has its own callback, so
	 * neither code is switched on.
	 */
	private static final int PUBLICSH = 0x01, GETNEED = 0x02;//发布，分享文案
	private TextView back;
	private EditText goods;//要送的宝贝描述
	/**
	 * null until a tile is chosen; publishing stops with a toast while it is empty.
	 */
	private String category = null;//物品类别
	private LinearLayout ll_book, ll_mobile, ll_ticket, ll_car, ll_card, ll_else, ll_publish;
	/**
	 * The six category tiles, so selectCategory can reset all of them in one loop; ll_publish is
	 * not included.
	 */
	private LinearLayout[] categoryViews;
	/**
	 * Non-null only after a successful publish; onRestart uses it to close this screen when the
	 * user comes back from the share screen.
	 */
	private String goodId;//发布成功后返回的宝贝ID
	private String scontect;//分享文案
	private ProgressDialog proDialog;
	/**
	 * Reset at the start of each publish and set when the progress dialog is cancelled.
	 */
	private boolean isInterrupted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_send);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 已发布并去过分享界面，返回时关闭
		if (goodId != null) {
			ShareDialog.isShareSend = true;
			finish();
		}
	}

	private void initView() {
		back = (TextView) findViewById(R.id.send_back);
		back.setOnClickListener(this);
		goods = (EditText) findViewById(R.id.send_et);
		ll_book = (LinearLayout) findViewById(R.id.send_ll_book);
		ll_mobile = (LinearLayout) findViewById(R.id.send_ll_mobile);
		ll_ticket = (LinearLayout) findViewById(R.id.send_ll_ticket);
		ll_car = (LinearLayout) findViewById(R.id.send_ll_car);
		ll_card = (LinearLayout) findViewById(R.id.send_ll_card);
		ll_else = (LinearLayout) findViewById(R.id.send_ll_else);
		ll_publish = (LinearLayout) findViewById(R.id.send_ll_publish);
		categoryViews = new LinearLayout[] { ll_book, ll_mobile, ll_ticket, ll_car, ll_card, ll_else };
		for (LinearLayout ll : categoryViews) {
			ll.setOnClickListener(this);
		}
		ll_publish.setOnClickListener(this);
	}

	/**
	 * 选中一个类别，其他类别恢复
	 */
	private void selectCategory(LinearLayout selected, String type) {
		for (LinearLayout ll : categoryViews) {
			// Example: tapping ll_mobile gives it the selected shape and gives the other five
			// tiles the unselected shape.
			ll.setBackgroundResource(ll == selected ? R.drawable.shape_want_selected : R.drawable.shape_want_selected1);
		}
		category = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_back://返回
			ShareWantActivity.iscreate = false;
			finish();
			break;
		case R.id.send_ll_book://图书
			selectCategory(ll_book, "20");
			break;
		case R.id.send_ll_mobile://手机
			selectCategory(ll_mobile, "21");
			break;
		case R.id.send_ll_ticket://门票
			selectCategory(ll_ticket, "22");
			break;
		case R.id.send_ll_car://顺风车
			selectCategory(ll_car, "23");
			break;
		case R.id.send_ll_card://卡券
			selectCategory(ll_card, "24");
			break;
		case R.id.send_ll_else://其他
			selectCategory(ll_else, "25");
			break;
		case R.id.send_ll_publish://发布
			if (LoginCheck.isLogined(SendActivity.this)) {
				String content = goods.getText().toString().trim();
				if (TextUtils.isEmpty(category)) {
					Toast.makeText(this, "请选择宝贝类型", Toast.LENGTH_SHORT).show();
					break;
				}
				// Category "23" skips the description check: its content is sent as "", and
				// publish uses "顺风车" as the item name in the share text.
				if ("23".equals(category)) {
					// 顺风车填写起点、终点和时间
					new AddressDialog(this, false, new AddressDialog.AddressListener() {
						@Override
						public void onSure(String start, String end, String time) {
							// The dialog's start, end and time fill the taxi fields, and the
							// content is empty.
							publish("", start, end, time);
						}
					}).show();
					break;
				}
				// The description is required only for the other categories, and only after a
				// category has been chosen.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "请输入您要送的宝贝", Toast.LENGTH_SHORT).show();
					break;
				}
				publish(content, "", "", "");
			} else {
				Toast.makeText(SendActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发布：先取分享文案，再定位，然后提交
	 */
	private void publish(final String content, final String start, final String end, final String time) {
		isInterrupted = false;
		proDialog = ProgressDialog.show(this, "提示", "正在为您发布，请稍后。。。");
		// Back cancels the dialog but a touch outside does not; cancelling only sets isInterrupted
		// and does not stop a share-text request that is already in flight.
		proDialog.setCancelable(true);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				isInterrupted = true;
			}
		});
		final String type = category;
		// Used only to build the share text.
		final String gift = TextUtils.isEmpty(content) ? "顺风车" : content;
		HttpRequestUtils shttp = new HttpRequestUtils(this, new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String result, int flag) throws JSONException {
				JSONObject jsoncontent = new JSONObject(result).optJSONObject("content");
				UserInfo user = LocationApplication.getInstance().getAccountInfo();
				// 按性别选择分享文案，并把 xxx 替换为要送的宝贝
				String key = user != null && "1".equals(user.getGender()) ? "share_01" : "share_02";
				// A gender of "1" selects "share_01"; any other value, or no account loaded,
				// selects "share_02".
				String text = jsoncontent == null ? "" : jsoncontent.optString(key);
				if (TextUtils.isEmpty(text)) {
					// Fallback when the reply has no text for that key: nickname + "白送" + item,
					// for example "A白送书".
					scontect = getNickName() + "白送" + gift;
				} else {
					// Only the first "xxx" is replaced, and quoteReplacement keeps "$" or "\" in
					// the item text literal, so "书$5" stays "书$5".
					scontect = text.replaceFirst("xxx", Matcher.quoteReplacement(gift));
				}
				locateAndPush(type, content, start, end, time);
			}

			@Override
			public void onErrorResult(String error, int flag) throws JSONException {
				// A failed share-text request does not stop publishing; the fallback text is used
				// and the next step runs.
				scontect = getNickName() + "白送" + gift;
				locateAndPush(type, content, start, end, time);
			}
		});
		shttp.jsonRequest(GETNEED, new JSONObject().toString(), YaobaValue.GETTEXTFORNEED, false, "");
	}

	private void locateAndPush(final String type, final String content, final String start, final String end,
			final String time) {
		// Checked here and again in the location callback, because the dialog can be cancelled
		// while either step is in progress.
		if (isInterrupted) {
			return;
		}
		new BDLocationHelper(new BDLocationHelper.LocationResultListener() {
			@Override
			public void setLatAndLng(String lat, String lng, BDLocation location) {
				if (isInterrupted) {
					return;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("userId", SharedPresUtil.getInstance().getUserId());
					json.put("type", type);/*类型*/
					json.put("content", content);/*内容*/
					json.put("taxiStart", start);
					json.put("taxiEnd", end);
					json.put("taxiTime", time);
					json.put("lng", lng);
					json.put("lat", lat);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpRequestUtils mHttp = new HttpRequestUtils(SendActivity.this, new JsonRequestCallback() {

					@Override
					public void onSuccessResult(String result, int flag) throws JSONException {
						// The reply's "content" is the new item's ID as a string.
						goodId = new JSONObject(result).getString("content");
						dismissProgress();
						ShareWantActivity.iscreate = false;
						goods.setText("");
						/*前往分享赠送的界面*/
						Intent mintent = new Intent(SendActivity.this, ShareDialog.class);
						mintent.putExtra("mGoodsId", goodId);
						mintent.putExtra("mShareTitle", getNickName());
						mintent.putExtra("mShareContent", scontect);
						// This activity stays under ShareDialog; when the user comes back,
						// onRestart sees goodId and closes it.
						startActivity(mintent);
					}

					@Override
					public void onErrorResult(String error, int flag) throws JSONException {
						Toast.makeText(SendActivity.this, error, Toast.LENGTH_SHORT).show();
						dismissProgress();
					}
				});
				mHttp.jsonRequest(PUBLICSH, json.toString(), YaobaValue.DONATE, false, "发布中，请稍后...");
			}
		}).start();
	}

	private String getNickName() {
		UserInfo user = LocationApplication.getInstance().getAccountInfo();
		// Nickname is "" when no account is loaded.
		return user == null ? "" : user.getNickName();
	}

	private void dismissProgress() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so a dialog still showing when the activity is destroyed does not outlive
		// its window.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
