/*
 * Shows one volunteer's profile together with the list of people they have helped, using a header
 * view above a ListView. onCreate reads "userId", "userCertId" and "org" from the Intent, builds
 * the views, then requests the details. onSuccessResult parses the reply's "content" object with
 * Gson into a VolunteerInfo and a list of HelpedInfo. It refills the shared mList and fills the
 * header with setInfo. A chat button opens a conversation with the volunteer unless that is the
 * logged-in user.
 */
package com.ixrotor.yaoba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.HelpedAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.HelpedInfo;
import com.ixrotor.yaoba.bean.VolunteerInfo;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 义工详情：义工资料及其帮助过的人
 */
public class VolunteerDetailActivity extends HttpBaseActivity {
	/**
	 * Request code for the detail request; onSuccessResult switches on it.
	 */
	private static final int VOLUNTEER_DETAIL = 0;
	private String mUserId;
	private String mUserCertId;
	/**
	 * Starts as the org passed in by the caller and is replaced in setInfo only when the server
	 * reply has a non-blank org.
	 */
	private String mOrg;

	private ListView mListView;
	private HelpedAdapter mAdapter;
	private ArrayList<HelpedInfo> mList = new ArrayList<HelpedInfo>();
	private ImageView mIvHead, mIvGender;
	private TextView mTvName, mTvAgeCity, mTvOrg, mTvIntroduction, mTvHelpedNum,
			mTvChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserId = getIntent().getStringExtra("userId");
		mUserCertId = getIntent().getStringExtra("userCertId");
		mOrg = getIntent().getStringExtra("org");
		// initView must run first: it creates mAdapter and the header views that the reply handler
		// and setInfo write to.
		initView();
		getVolunteerDetail();
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_volunteer_detail;
	}

	private void initView() {
		View v = actionBar.getCustomView();
		((TextView) v.findViewById(R.id.txtDesc)).setText("义工详情");
		((ImageView) v.findViewById(R.id.rightImg)).setVisibility(View.INVISIBLE);
		ImageView backImg = (ImageView) v.findViewById(R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.lv_helped);
		// The inflate uses the list as parent with attach set to false, so the header gets the
		// list's layout params but is attached only by addHeaderView.
		View header = getLayoutInflater().inflate(
				R.layout.header_volunteer_detail, mListView, false);
		mIvHead = (ImageView) header.findViewById(R.id.iv_head);
		mIvGender = (ImageView) header.findViewById(R.id.iv_gender);
		mTvName = (TextView) header.findViewById(R.id.tv_name);
		mTvAgeCity = (TextView) header.findViewById(R.id.tv_age_city);
		mTvOrg = (TextView) header.findViewById(R.id.tv_org);
		mTvIntroduction = (TextView) header.findViewById(R.id.tv_introduction);
		mTvHelpedNum = (TextView) header.findViewById(R.id.tv_helped_num);
		// Shows the org from the Intent at once, before the network reply arrives.
		mTvOrg.setText(mOrg);
		// Null data and false make the header not selectable. The header is added before
		// setAdapter, which older ListView versions require.
		mListView.addHeaderView(header, null, false);
		mAdapter = new HelpedAdapter(mList, this);
		mListView.setAdapter(mAdapter);

		mTvChat = (TextView) findViewById(R.id.tv_chat);
		mTvChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens when the caller passed no userId.
				if (mUserId == null) {
					return;
				}
				// Compares against the logged-in user's id so that users cannot open a chat with
				// themselves.
				if (mUserId.equals(SharedPresUtil.getInstance().getUserId())) {
					Toast.makeText(VolunteerDetailActivity.this, "不能和自己聊天",
							Toast.LENGTH_SHORT).show();
				} else {
					AlibabaHelper.openChattingActivity(
							VolunteerDetailActivity.this, mUserId);
				}
			}
		});
	}

	/**
	 * Sends userId and userCertId; if either extra was missing, that key is simply left out of the
	 * JSON, because JSONObject.put with a null value removes the key.
	 */
	private void getVolunteerDetail() {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", mUserId);
			object.put("userCertId", mUserCertId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(VOLUNTEER_DETAIL, object.toString(),
				YaobaValue.VOLUNTEER_DETAIL, true, "正在加载……");
	}

	private void setInfo(VolunteerInfo info, String introduction) {
		ImageLoader.getInstance().displayImage(
				info.getHeadUrl(),
				mIvHead,
				new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.icon_default_search_head)
						.showImageOnLoading(R.drawable.icon_default_search_head)
						.showImageOnFail(R.drawable.icon_default_search_head)
						.build());
		mTvName.setText(info.getName());
		// Only the string "1" gives the boy icon. Any other value, including null, shows the girl
		// icon.
		mIvGender.setImageResource("1".equals(info.getGender()) ? R.drawable.icon_boy
				: R.drawable.icon_girl);
		mTvAgeCity.setText(StringUtils.formatAgeCity(info.getBirthday(),
				info.getLivePlace()));
		if (StringUtils.isNotBlank(info.getOrg())) {
			mOrg = info.getOrg();
		}
		mTvOrg.setText(mOrg);
		mTvIntroduction.setText(introduction);
		// Uses mList.size(), so it is correct only because onSuccessResult fills mList before
		// calling setInfo; an empty or missing helpedList gives "（0）".
		mTvHelpedNum.setText("帮助过的人（" + mList.size() + "）");
	}

	@Override
	public void onSuccessResult(String response, int requestCode)
			throws JSONException {
		switch (requestCode) {
		case VOLUNTEER_DETAIL:
			JSONObject content = new JSONObject(response)
					.getJSONObject("content");
			VolunteerInfo info = new Gson().fromJson(content.toString(),
					VolunteerInfo.class);
			// Cleared before refilling, so a repeated reply never duplicates entries in the
			// adapter's list.
			mList.clear();
			// A missing or JSON null "helpedList" leaves the list empty instead of throwing.
			if (!content.isNull("helpedList")) {
				List<HelpedInfo> tmpList = new Gson().fromJson(content
						.getJSONArray("helpedList").toString(),
						new TypeToken<List<HelpedInfo>>() {
						}.getType());
				mList.addAll(tmpList);
			}
			// The adapter holds the same mList instance, so this refresh is what makes it show the
			// new contents.
			mAdapter.notifyDataSetChanged();
			// A missing or null "introduction" is shown as an empty string.
			setInfo(info, content.isNull("introduction") ? "" : content
					.getString("introduction"));
			break;
		}
	}

	@Override
	public void onErrorResult(String desc, int requestCode)
			throws JSONException {
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
	}
}
