/*
 * Shows a tribe (group chat) detail screen for the group id taken from the intent, or from the
 * static fallback when the intent has none. It fetches the tribe details, member ids and full
 * member list over HTTP, then fills the header, the leader profile and a pager of cover images.
 * The IM SDK supplies the tribe, whose message-receive type drives the notification switch, and
 * the tribe conversation, whose messages can be cleared. The isAdd flag comes from the intent and
 * changes after a successful join or quit; it decides which member-only sections show and what the
 * join/quit button says. The shared mHttp field is replaced by initHttp, addGroup, deleteGroup and
 * selectBuluo with a helper bound to their own callback, so each response goes to the callback of
 * the helper current when its request was sent.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.BuluoIntroduceInfo;
import com.ixrotor.yaoba.bean.Tribalmembers;
import com.ixrotor.yaoba.fragment.HomeFragment;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.im.ChattingUICustom;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取部落详情界面
 * 
 */
public class GetBuluoIntroduceActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_head;
	private TextView quit;
	private ImageView back;
	private LinearLayout ll_personal;
	private TextView qunzhu_name;
	private TextView qunzhu_age;
	private TextView qunzhu_qianming;
	private TextView tv_buluo_introduce;
	private TextView buluo_name;
	private TextView per_num;
	private TextView tol_num;

	private ViewPager viewpager;
	/**
	 * Pages shown by the cover pager; rebuilt as a new list on every details response.
	 */
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private ArrayList<View> dots;
	private int currentItem;
	private int oldPosition = 0;

	private TextView number;
	private ImageView sex;

	private HttpRequestUtils mHttp;
	private LinearLayout ll_yijiaru;
	private RelativeLayout rv_ad;
	private LinearLayout ll_delete_chat;

	private LinearLayout ll_yaoqing;
	private LinearLayout ll_delete_member;
	private LinearLayout ll_member;
	private BuluoIntroduceInfo introduce_info;
	/**
	 * Raw member ids from the member-id response (request type 1); each element's toString is
	 * forwarded to the invite screen.
	 */
	private List tribeMenbers;
	/**
	 * Parsed member objects from selectBuluo, passed whole to the delete-member screen.
	 */
	private ArrayList<Tribalmembers> mList;
	/**
	 * Cover image URLs parsed from the JSON array held in the details response's "img" string.
	 */
	private String[] imageIds;
	/**
	 * Screen width in pixels, used for both sides of each cover page so every page is a square.
	 */
	private int width;
	private ViewPagerAdapter adapter;
	private LinearLayout ll_buluochengyuan;
	private RelativeLayout rl_quit;
	private RelativeLayout rv_darao;
	private LinearLayout ll_age;
	private ImageView message_switch;
	/**
	 * Fetched lazily in initMsgRecFlags; if the tribe service returns none it stays null and the
	 * default flag value is kept.
	 */
	private YWTribe mTribe;
	/**
	 * When true, clearMsgRecord deletes messages at once without asking; set only on the quit path
	 * and reset after a successful quit.
	 */
	private boolean isclear = false;
	private IYWTribeService mTribeService;
	private static final String TAG = "TribeInfoActivity";
	/**
	 * Fallback group id used when the intent has no "groupId"; with the default 0 the screen loads
	 * group "0".
	 */
	public static long group = 0l;
	private Long groupId;
	private String groupid;

	private IYWConversationService conversationService;
	private YWConversation conversation;
	private IYWContact contact;
	private YWContactManager contactManager;
	/**
	 * Receive flag for the contact-based setting path, shown as off unless it equals 1.
	 */
	private int msgRecFlag = 2;
	/**
	 * Tribe message-receive type; 2 is shown as the off switch and any other value as on.
	 */
	private int mMsgRecFlag = 2;
	private Handler uiHandler;
	private YWIMKit mIMKit;
	String userId;
	/**
	 * Tribe number from the details response, forwarded to the member list screen.
	 */
	private String groupNum;
	String name;
	private int isAdd;// 0://不是部落的成员，未添加；1:已经是部落的成员，已经添加

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_buluo_introduce);
		HomeFragment.isClick = false;
		mList = new ArrayList<Tribalmembers>();
		// Intent extra wins; the static group id is only the fallback when the extra is missing.
		groupid = this.getIntent().getStringExtra("groupId");
		if (groupid == null) {
			groupid = Long.toString(group);
		}
		isAdd = this.getIntent().getIntExtra("isMember", 0);
		// Long.parseLong throws NumberFormatException for a non-numeric id, so the extra must hold
		// digits only.
		groupId = Long.parseLong(groupid);
		mIMKit = AlibabaHelper.getIMKit();
		mTribeService = mIMKit.getTribeService();
		conversationService = AlibabaHelper.getIMKit()
				.getConversationService();
		// Looked up once here and used by clearMsgRecord to delete this tribe's messages.
		conversation = conversationService.getTribeConversation(groupId);
		// initHttp must run before getTribeMenbers and getIntroduceInfo, which send through mHttp;
		// selectBuluo then swaps mHttp, so those two requests stay on the initHttp helper and
		// reach its type-switched callback.
		initHttp();

		initView();
		getTribeMenbers();
		getIntroduceInfo();
		selectBuluo();
		// Needs message_switch from initView, so it comes last.
		initMsgRecFlags();

	}

	/**
	 * Reads the tribe's receive type and shows it on the switch: 2 shows off and any other value
	 * shows on. The values follow setMsgRecType, where 1 means receive without alert and 2 means
	 * unblock.
	 */
	private void initMsgRecFlags() {
		if (null == mTribe) {
			mTribe = mTribeService.getTribe(groupId);
		}
		if (null != mTribe) {
			mMsgRecFlag = mTribe.getMsgRecType();
		}

		if (mMsgRecFlag == 2) {
			message_switch.setImageResource(R.drawable.off_switch);
		} else {
			message_switch.setImageResource(R.drawable.on_switch);
		}
	}

	/**
	 * Looks up every view and wires the listeners. It runs again from onRestart and after a join
	 * or quit, so it also resets tribeMenbers and sets section visibility from the current isAdd.
	 */
	public void initView() {
		// 返回
		back = (ImageView) findViewById(R.id.buluo_introduce_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetBuluoIntroduceActivity.this.finish();

			}
		});
		// 年龄布局
		ll_age = (LinearLayout) findViewById(R.id.buluo_introduce_ll_age);
		// 性别图标
		sex = (ImageView) findViewById(R.id.buluo_introduce_sex);

		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a 1080-pixel-wide screen every cover page becomes 1080 by 1080.
		width = dm.widthPixels;
		// 广告布局
		rv_ad = (RelativeLayout) findViewById(R.id.rl_advice);
		// 部落成员布局
		ll_buluochengyuan = (LinearLayout) findViewById(R.id.ll_buluochengyuan);
		// 退出／加入部落布局
		rl_quit = (RelativeLayout) findViewById(R.id.rv_quit);
		// 部落名称
		buluo_name = (TextView) findViewById(R.id.buluo_introduce_buluo_name);
		// 当前查看的图片
		per_num = (TextView) findViewById(R.id.per_num);
		// 图片总数
		tol_num = (TextView) findViewById(R.id.tol_num);
		// 已加入部落时显示的布局
		ll_yijiaru = (LinearLayout) findViewById(R.id.ll_yijiaru);
		// 消息免打扰布局
		rv_darao = (RelativeLayout) findViewById(R.id.rv_darao);
		// 退出／加入部落
		quit = (TextView) findViewById(R.id.buluo_introduce_tv_quit);
		// 部落介绍
		tv_buluo_introduce = (TextView) findViewById(R.id.buluo_introduce_jieshao);
		// 群主名字
		qunzhu_name = (TextView) findViewById(R.id.buluo_introduce_name);
		// 群主年龄
		qunzhu_age = (TextView) findViewById(R.id.buluo_introduce_age);
		// 群主签名
		qunzhu_qianming = (TextView) findViewById(R.id.buluo_introduce_qianming);
		// 部落id
		number = (TextView) findViewById(R.id.buluo_introduce_num);
		// 头像
		iv_head = (ImageView) findViewById(R.id.buluo_introduce_head);
		// 消息通知开关
		message_switch = (ImageView) findViewById(R.id.buluo_introduce_switch);

		message_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between 2 and 1, where a flag of 2 requests 1 and anything else requests
				// 2. The icon changes only once the SDK reports success in TribeMsgRecSetCallback.
				if (mMsgRecFlag == 2) {
					setMsgRecType(1);
				} else {
					setMsgRecType(2);
				}
			}
		});
		// 邀请好友
		ll_yaoqing = (LinearLayout) findViewById(R.id.buluo_introduce_ll_yaoqing);
		// 删除成员
		ll_delete_member = (LinearLayout) findViewById(R.id.buluo_introduce_ll_delete);
		// 清空部落中所有聊天记录
		ll_delete_chat = (LinearLayout) findViewById(R.id.buluo_introduce_ll_delete_all);
		// 部落成员
		ll_member = (LinearLayout) findViewById(R.id.buluo_introduce_ll_member);
		// A fresh list here keeps ids from piling up when initView and getTribeMenbers run again.
		tribeMenbers = new ArrayList();

		ll_yaoqing.setOnClickListener(this);

		// 群主个人信息
		ll_personal = (LinearLayout) findViewById(R.id.buluo_introduce_ll_personal);
		ll_delete_chat.setOnClickListener(this);
		ll_delete_member.setOnClickListener(this);
		ll_member.setOnClickListener(this);
		ll_personal.setOnClickListener(this);
		ll_yaoqing.setOnClickListener(this);
		rl_quit.setOnClickListener(this);
		ll_buluochengyuan.setOnClickListener(this);

		viewpager = (ViewPager) findViewById(R.id.buluo_introduce_view_pager);
		viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int position) {
						// 页面滑动状体改变时
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// 页面滑动过程中
					}

					@Override
					public void onPageSelected(int position) {
						// 页面切换时
						position = position + 1;
						GetBuluoIntroduceActivity.this.per_num
								.setText(position + "");
					}
				});

		// Only members (isAdd 1) see the joined section, clear-chat and do-not-disturb rows; any
		// other value hides them.
		if (isAdd == 1) {
			ll_yijiaru.setVisibility(View.VISIBLE);
			ll_delete_chat.setVisibility(View.VISIBLE);
			rv_darao.setVisibility(View.VISIBLE);
		} else {
			ll_yijiaru.setVisibility(View.GONE);
			ll_delete_chat.setVisibility(View.GONE);
			rv_darao.setVisibility(View.GONE);
		}

		dots = new ArrayList<View>();

	}

	/**
	 * Dispatches row clicks by view id to profile, member list, invite, delete-member, clear-chat
	 * and join/quit actions.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buluo_introduce_ll_personal:
			if (LoginCheck.isLogined(this)) {
				// userId is the leader id from the details response. Opening the leader's profile
				// shows the user's own page when the leader is the logged-in user, otherwise the
				// other-user page with the leader's id and name.
				if (SharedPresUtil.getInstance().getUserId().equals(userId)) {
					startActivity(new Intent(this, PersonnalActivity.class));
				} else {
					Intent intent = new Intent(this, OtherInfoActivity.class);
					intent.putExtra("otherUserId", userId);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
			break;
		case R.id.buluo_introduce_ll_member:
			Intent intentT = new Intent(this, TribalmembersActivity.class);
			intentT.putExtra("groupId", groupid);
			intentT.putExtra("groupNum", groupNum);
			startActivity(intentT);
			break;

		case R.id.buluo_introduce_ll_yaoqing:

			Intent intent = new Intent(this, InviteFriendsActivity.class);
			intent.putExtra("chatTribeId", groupid);
			ArrayList<String> memberIds = new ArrayList<String>();
			// Converts each raw member id to a string; the list is empty if the member-id response
			// has not arrived yet.
			int size = tribeMenbers.size();
			for (int i = 0; i < size; i++) {
				memberIds.add(tribeMenbers.get(i).toString());
			}

			intent.putExtra("memberIds", memberIds);
			intent.putExtra("fromFlag", 2);
			startActivity(intent);
			break;
		case R.id.buluo_introduce_ll_delete:

			// Opens the same screen as inviting, but with fromFlag 3 and the parsed member list
			// instead of member ids.
			Intent intentd = new Intent(this, InviteFriendsActivity.class);
			intentd.putExtra("chatTribeId", groupid);
			intentd.putExtra("mList", mList);
			intentd.putExtra("fromFlag", 3);
			startActivity(intentd);

			break;
		case R.id.buluo_introduce_ll_delete_all:
			clearMsgRecord();
			break;
		case R.id.rv_quit:
			// 我还没加入部落
			if (isAdd == 0) {
				addGroup(groupId.toString());
				// 将我自己移除该部落
			} else if (isAdd == 1 && userId != null) {
				// 判断当前成员是否是群主，是的话不能退出
				if (userId.equals(SharedPresUtil.getInstance().getUserId())) {
					Toast.makeText(this, "群主不可以退群", Toast.LENGTH_SHORT).show();
				} else {
					// 清空聊天记录
					isclear = true;
					clearMsgRecord();

					deleteGroup(groupId.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 清空消息记录
	 * 
	 */
	protected void clearMsgRecord() {
		// Without isclear, deletion waits for the positive button of a confirmation dialog;
		// setCancelable(false) keeps the back key from closing it.
		if (!isclear) {
			String message = "清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？";
			AlertDialog.Builder builder = new WxAlertDialog.Builder(this);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									conversation.getMessageLoader()
											.deleteAllMessage();
									IMNotificationUtils.showToast(
											"聊天记录已清空",
											GetBuluoIntroduceActivity.this);

								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog messageDialog = builder.create();
			messageDialog.show();
		} else {
			conversation.getMessageLoader().deleteAllMessage();
		}

	}

	// 获取部落成员信息
	private void getTribeMenbers() {
		// Sends request type 1 on the current mHttp; the initHttp callback's case 1 appends every
		// returned id to tribeMenbers.
		try {
			JSONObject object = new JSONObject();
			object.put("groupId", groupid);
			mHttp.jsonRequest(1, object.toString(),
					"http://api.example/app/interfaces/allGroupMenberId.do", false,
					"正在加载……");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 获取部落详情信息
	private void getIntroduceInfo() {
		// Sends request type 0; the initHttp callback's case 0 fills the detail views from the
		// response.
		try {
			JSONObject object = new JSONObject();
			object.put("groupId", groupid);
			mHttp.jsonRequest(0, object.toString(),
					"http://api.example/app/interfaces/getGroupInfo.do", false, "正在加载……");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the helper whose callback branches on the request type: 0 for tribe details, 1 for
	 * member ids, other types ignored.
	 */
	private void initHttp() {
		mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String response, int type)
					throws JSONException {
				switch (type) {
				case 0:
					JSONObject object = new JSONObject(response);
					BuluoIntroduceInfo info = new BuluoIntroduceInfo();
					// getString throws JSONException when a key is missing, which ends the rest of
					// this case before any later views are filled.
					JSONObject res = object.getJSONObject("content");
					info.setGroupLeaderName(res.getString("groupLeaderName"));
					info.setContent(res.getString("content"));
					info.setGroupLeaderAge(res.getString("groupLeaderAge"));
					info.setGroupLeaderContent(res
							.getString("groupLeaderContent"));
					info.setGroupLeaderHeadImgUrl(res
							.getString("groupLeaderHeadImgUrl"));
					info.setGroupLeaderId(res.getString("groupLeaderId"));
					info.setGroupName(res.getString("groupName"));
					// The image field reuses the leader's head URL, which is what the head view
					// below displays.
					info.setImg(res.getString("groupLeaderHeadImgUrl"));
					info.setNumber(res.getString("number"));
					groupNum = info.getNumber();
					// The button offers joining to non-members and quitting to members.
					if (isAdd == 0) {
						quit.setText("加入部落");
					} else {
						quit.setText("退出部落");
					}
					introduce_info = info;
					// Stored for the profile click, the quit rule and the check below; the
					// delete-member row appears only when the leader is the logged-in user.
					userId = res.getString("groupLeaderId");
					if (userId.equals(SharedPresUtil.getInstance().getUserId())) {
						ll_delete_member.setVisibility(View.VISIBLE);
					}
					ImageLoader.getInstance().displayImage(info.getImg(),
							iv_head,
							new DisplayImageOptions.Builder()
									.showImageForEmptyUri(
											R.drawable.icon_default_search_head)
									.build());
					qunzhu_name
							.setText(GetBuluoIntroduceActivity.this.introduce_info
									.getGroupLeaderName());
					name = GetBuluoIntroduceActivity.this.introduce_info
							.getGroupLeaderName();
					qunzhu_age
							.setText(GetBuluoIntroduceActivity.this.introduce_info
									.getGroupLeaderAge());
					// org.json's getString turns a JSON null into the text "null", which is
					// replaced here by a placeholder signature.
					qunzhu_qianming
							.setText(GetBuluoIntroduceActivity.this.introduce_info
									.getGroupLeaderContent().equals("null") ? "酋长很懒，啥也没留下"
									: GetBuluoIntroduceActivity.this.introduce_info
											.getGroupLeaderContent());
					number.setText(GetBuluoIntroduceActivity.this.introduce_info
							.getNumber());
					tv_buluo_introduce
							.setText(GetBuluoIntroduceActivity.this.introduce_info
									.getContent());
					buluo_name
							.setText(GetBuluoIntroduceActivity.this.introduce_info
									.getGroupName());

					// Gender 2 selects the woman color and icon, 1 the man ones; any other value
					// leaves the layout defaults.
					if (info.getGroupLeaderGender() == 2) {
						ll_age.setBackgroundColor(GetBuluoIntroduceActivity.this
								.getResources().getColor(R.color.woman_bg));
						sex.setImageResource(R.drawable.women);
					} else if (info.getGroupLeaderGender() == 1) {
						ll_age.setBackgroundColor(GetBuluoIntroduceActivity.this
								.getResources().getColor(R.color.man_bg));
						sex.setImageResource(R.drawable.man);
					}
					String strImg = res.getString("img");
					// 拿到封面图片的时候将它放到ViewPager中展示
					// 应该先将它解析
					JSONArray jsonArray = new JSONArray(strImg);
					// 获取有多少条
					int iSize = jsonArray.length();
					imageIds = new String[iSize];
					for (int i = 0; i < iSize; i++) {
						imageIds[i] = jsonArray.getString(i);

					}

					tol_num.setText(imageIds.length + "");
					// A new list and a new adapter on every response, so a refetch replaces the
					// pages instead of adding to them.
					images = new ArrayList<ImageView>();
					for (int i = 0; i < imageIds.length; i++) {
						ImageView imageView = new ImageView(
								GetBuluoIntroduceActivity.this);
						imageView
								.setLayoutParams(new ViewGroup.LayoutParams(
										width, width));
						// FIT_XY stretches each image to fill the square page regardless of its
						// aspect ratio.
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// 开启网络线程加载图片
						ImageLoader.getInstance().displayImage(imageIds[i],
								imageView,
								new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.drawable.loading)
										.showImageOnLoading(R.drawable.loading)
										.build());
						images.add(imageView);
					}
					adapter = new ViewPagerAdapter(images);
					viewpager.setAdapter(adapter);

					break;
				case 1:
					JSONObject memberReply = new JSONObject(response);
					JSONArray members = memberReply.getJSONArray("content");
					// Appends without clearing first; initView's fresh list is what keeps a
					// refetch from duplicating ids.
					for (int i = 0; i < members.length(); i++) {

						tribeMenbers.add(members.get(i));
					}

					break;

				default:
					break;
				}

			}

			// Failed details and member-id requests are ignored, leaving the views as laid out.
			@Override
			public void onErrorResult(String desc, int type)
					throws JSONException {
			}
		});
	}

	public void loadImg() {

	}

	/**
	 * Maps 0 to block, 1 to receive without alert and 2 to unblock, each with its own callback;
	 * other values send nothing.
	 */
	private void setMsgRecType(int type) {
		switch (type) {
		case 0:
			mTribeService.blockTribe(mTribe, new TribeMsgRecSetCallback());
			break;
		case 1:
			mTribeService.receiveNotAlertTribeMsg(mTribe,
					new TribeMsgRecSetCallback());
			break;
		case 2:
			mTribeService.unblockTribe(mTribe, new TribeMsgRecSetCallback());
			break;
		default:
			break;
		}
	}

	/**
	 * Posts its UI work through a main-looper handler so views and toasts are touched on the UI
	 * thread whatever thread the SDK calls back on.
	 */
	class TribeMsgRecSetCallback implements IWxCallback {
		private Handler uiHandler = new Handler(Looper.getMainLooper());

		@Override
		public void onError(final int code, final String info) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "设置失败: code:" + code + " info:" + info);
					IMNotificationUtils.showToast("设置失败",
							GetBuluoIntroduceActivity.this);
				}
			});
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onSuccess(Object... result) {
			// Re-reads the type from the tribe instead of trusting the requested value, so the
			// switch shows what the SDK actually stored.
			mMsgRecFlag = mTribe.getMsgRecType();
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mMsgRecFlag == 2) {
						message_switch.setImageResource(R.drawable.off_switch);
					} else {
						message_switch.setImageResource(R.drawable.on_switch);
					}
					Log.d(TAG, "设置成功: mMsgRecFlag:" + mMsgRecFlag);
					IMNotificationUtils.showToast("设置成功",
							GetBuluoIntroduceActivity.this);
				}
			});
		}
	}

	/**
	 * Runs the same setup and fetch sequence as onCreate, in the same order, to refresh the screen
	 * when it comes back.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initView();
		initHttp();
		getTribeMenbers();
		getIntroduceInfo();
		selectBuluo();
		initMsgRecFlags();
	}

	private void setMsgRecType() {
		if (msgRecFlag != 1) {
			contactManager.setContactMsgRecType(contact, 1, 10,
					new SettingsCallback());
		} else {
			contactManager.setContactMsgRecType(contact, 2, 10,
					new SettingsCallback());
		}
	}

	class SettingsCallback implements IWxCallback {

		@Override
		public void onSuccess(Object... result) {

			if (contact != null) {
				msgRecFlag = contactManager.getMsgRecFlagForContact(contact);
			} else {
				msgRecFlag = contactManager.getMsgRecFlagForContact(userId,
						"YOUR_APP_KEY");
			}

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (msgRecFlag != 1) {
						message_switch.setImageResource(R.drawable.off_switch);
					} else {
						message_switch.setImageResource(R.drawable.on_switch);
					}
					IMNotificationUtils.showToast("设置成功",
							GetBuluoIntroduceActivity.this);
				}

			});
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onError(int code, String info) {
			IMNotificationUtils.showToast("设置失败",
					GetBuluoIntroduceActivity.this);
		}
	}

	/**
	 * Uses each ImageView both as page and as key: instantiateItem adds the view and returns it,
	 * isViewFromObject compares by identity, and destroyItem removes the view at that position.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<ImageView> mListViews;

		public ViewPagerAdapter(List<ImageView> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(mListViews.get(position));
			return mListViews.get(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call to time the page session in analytics.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 加入部落
	 */
	public void addGroup(String groupid) {
		mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String response, int type)
					throws JSONException {
				JSONObject object = new JSONObject(response);
				// A "GOOD" code means the join succeeded; anything else shows the raw response
				// text as a toast.
				if (object.getString("code").equals("GOOD")) {
					Toast.makeText(getApplicationContext(), "你已成功添加该部落",
							Toast.LENGTH_SHORT).show();

					// isAdd is set before initView so the member-only sections show and the button
					// switches to quit.
					isAdd = 1;
					initView();
					initHttp();
					getTribeMenbers();
					getIntroduceInfo();
					selectBuluo();
					initMsgRecFlags();
				} else {
					Toast.makeText(getApplicationContext(), response,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onErrorResult(String desc, int type)
					throws JSONException {
				Toast.makeText(GetBuluoIntroduceActivity.this, desc,
						Toast.LENGTH_SHORT).show();
			}

		});
		JSONObject object = new JSONObject();
		try {
			object.put("userId", SharedPresUtil.getInstance().getUserId());
			object.put("groupId", groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mHttp.jsonRequest(1, object.toString(),
				"http://api.example/app/interfaces/addGroupMember.do", false, "正在加载……");
	}

	/**
	 * 退出部落
	 */
	public void deleteGroup(String groupid) {
		mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String response, int type)
					throws JSONException {
				JSONObject object = new JSONObject(response);
				if (object.getString("code").equals("GOOD")) {
					Toast.makeText(getApplicationContext(), "你已退出该部落",
							Toast.LENGTH_SHORT).show();

					// Resetting isclear makes a later clear-chat ask for confirmation again.
					isclear = false;
					isAdd = 0;
					initView();
					initHttp();
					getTribeMenbers();
					getIntroduceInfo();
					selectBuluo();
					initMsgRecFlags();
					ChattingUICustom.isclose = true;
				} else {
					Toast.makeText(getApplicationContext(), response,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onErrorResult(String desc, int type)
					throws JSONException {
				Toast.makeText(GetBuluoIntroduceActivity.this, desc,
						Toast.LENGTH_SHORT).show();
			}

		});
		JSONObject object = new JSONObject();
		try {
			object.put("userId", SharedPresUtil.getInstance().getUserId());
			object.put("groupId", groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mHttp.jsonRequest(2, object.toString(),
				"http://api.example/app/interfaces/removeGroupMember.do", false, "正在加载……");
	}

	/**
	 * Fetches the full member list into mList. It replaces mHttp, so it must come after the
	 * requests that depend on the initHttp callback.
	 */
	public void selectBuluo() {

		// 定义请求接口之后回调接口
		JsonRequestCallback callback = new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String response, int type)
					throws JSONException {

				// 拿到请求到的数据
				mList.clear();

				JSONObject object = new JSONObject(response);

				// 获取实体类集合
				Type listType = new TypeToken<List<Tribalmembers>>() {
				}.getType();
				List<Tribalmembers> tmpList = new Gson().fromJson(
						object.getString("content"), listType);

				mList.addAll(tmpList);

			}

			@Override
			public void onErrorResult(String des, int type)
					throws JSONException {
			}
		};
		mHttp = new HttpRequestUtils(this, callback);

		JSONObject object = new JSONObject();
		try {
			object.put("groupId", groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mHttp.jsonRequest(0, object.toString(),
				"http://api.example/app/interfaces/getGroupMember.do", false, "正在加载……");
	}
}
