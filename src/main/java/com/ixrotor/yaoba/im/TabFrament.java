package com.ixrotor.yaoba.im;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.scan.CaptureActivity;
import com.ixrotor.yaoba.tool.SharedPresUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TabFrament extends HttpBaseActivity {
	public static final String TAB_MESSAGE = "message";
	public static final String TAB_CONTACT = "contact";
	public static final String S = "s";
	private FragmentTabHost mTabHost;

	private TextView mMessageTab;
	private TextView mContactTab;
	private TextView mTribeTab;
	private TextView mMoreTab;
	private TextView mUnread;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private YWIMKit mIMKit;

	private IYWConversationService mConversationService;
	private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;

	private IYWTribeChangeListener mTribeChangedListener;
	private List<Map<YWTribe, YWTribeMember>> mTribeInviteMessages = new ArrayList<Map<YWTribe, YWTribeMember>>();
	
	PopupWindow popWin= null;
	private RelativeLayout layoutTabMessage, layoutTabContact;
	private TextView txtTabMessage, txtTabContact;
	private View hLineMessage, hLineContact, vRedPoint;

	private boolean isShowRedPoint = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIMKit = YWAPI.getIMKitInstance(SharedPresUtil.getInstance().getUserId(), "23287064");

		initConversationServiceAndListener();

		addTribeChangeListener();

		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// 添加消息TAB
		View indicator = LayoutInflater.from(this).inflate(R.layout.a, null);
		indicator.setVisibility(View.GONE);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE).setIndicator(indicator), mIMKit.getConversationFragment()
				.getClass(), null);

		// 添加联系人TAB
		indicator = LayoutInflater.from(this).inflate(R.layout.a1, null);
		indicator.setVisibility(View.GONE);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_CONTACT).setIndicator(indicator), ContactFragment.class, null);

		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String str) {
				if (str.equals(TAB_MESSAGE)) {
					mTabHost.setCurrentTab(0);
				} else if (str.equals(S)) {
					mTabHost.setCurrentTab(1);
				}

			}
		});

		mUnread = (TextView)findViewById(R.id.unread);

		initTabView();
		ImageView finishImg = (ImageView)actionBar.getCustomView().findViewById(R.id.finishIconImg);
		finishImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View contentView = LayoutInflater.from(this).inflate(R.layout.popuwin, null);
		popWin = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popWin.setOutsideTouchable(true); 
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		final ImageView addImg = (ImageView)actionBar.getCustomView().findViewById(R.id.addionImg);
		addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!popWin.isShowing()){
					popWin.showAsDropDown(addImg);
				}else{
					popWin.dismiss();
				}
			}
		});

		LinearLayout layoutCreateChatGroup = (LinearLayout)contentView.findViewById(R.id.createQunliaoLinearlayout);
		LinearLayout addfriendsLinearlayout = (LinearLayout)contentView.findViewById(R.id.addfriendsLinearlayout);
		LinearLayout layoutScan = (LinearLayout)contentView.findViewById(R.id.saosaoLinearlayout);

		layoutCreateChatGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				Intent intent = new Intent(TabFrament.this, GoodFriendsListActivity.class);
				startActivity(intent);
			}
		});
		addfriendsLinearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				Intent intent = new Intent(TabFrament.this, AddFriendsActivity.class);
				startActivity(intent);
			}
		});
		layoutScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				Intent intent = new Intent(TabFrament.this, CaptureActivity.class);
				startActivity(intent);
			}
		});

		vRedPoint = actionBar.getCustomView().findViewById(R.id.tabFragment_img_redpoint);
		
		newFriendHintOpt();

	}
	
	
    private void initTabView() {
        //初始化消息和联系人两个Tab
        layoutTabMessage = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.chatTap_layout_message);
        txtTabMessage = (TextView) actionBar.getCustomView().findViewById(R.id.chatTap_txt_message);
        hLineMessage = actionBar.getCustomView().findViewById(R.id.chatTap_hLine_message);
        layoutTabContact = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.chatTap_layout_contacts);
        txtTabContact = (TextView) actionBar.getCustomView().findViewById(R.id.chatTap_txt_contacts);
        hLineContact = actionBar.getCustomView().findViewById(R.id.chatTap_hLine_contacts);

        layoutTabMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换成消息Fragment
                mTabHost.setCurrentTab(0);
                txtTabMessage.setTextColor(getApplicationContext().getResources().getColor(R.color.lgreen));
                hLineMessage.setVisibility(View.VISIBLE);
                hLineContact.setVisibility(View.INVISIBLE);
                txtTabContact.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
            }
        });

        layoutTabContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换成联系人Fragment
                mTabHost.setCurrentTab(1);
                txtTabMessage.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                hLineMessage.setVisibility(View.INVISIBLE);
                hLineContact.setVisibility(View.VISIBLE);
                txtTabContact.setTextColor(getApplicationContext().getResources().getColor(R.color.lgreen));
            }
        });

    }

	private void newFriendHintOpt(){
		if(SharedPresUtil.getInstance().isNotifyFriendApply()){
			vRedPoint.setVisibility(View.VISIBLE);
		}else{
			vRedPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {

		newFriendHintOpt();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mIMKit.getTribeService().removeTribeListener(mTribeChangedListener);
		mIMKit.getConversationService().removeTotalUnreadChangeListener(mConversationUnreadChangeListener);
		super.onDestroy();
	}

	/**
	 * 初始化服务
	 */
	private void initConversationServiceAndListener() {

		mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
			@Override
			public void onUnreadChange() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mConversationService = mIMKit.getConversationService();
						int unReadCount = mConversationService.getAllUnreadCount();
						if (unReadCount > 0) {
							mUnread.setVisibility(View.VISIBLE);
							if (unReadCount < 100) {
								mUnread.setText(new StringBuilder(String.valueOf(unReadCount)).toString());
							} else {
								mUnread.setText("99+");
							}
						} else {
							mUnread.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		};
		mIMKit.getConversationService().addTotalUnreadChangeListener(mConversationUnreadChangeListener);
	}

	private void addTribeChangeListener() {
		mTribeChangedListener = new IYWTribeChangeListener() {

			@Override
			public void onInvite(YWTribe tribe, YWTribeMember user) {
				Map<YWTribe, YWTribeMember> inviteMessages = new HashMap<YWTribe, YWTribeMember>();
				inviteMessages.put(tribe, user);
				mTribeInviteMessages.add(inviteMessages);

				String userName = user.getShowName();
				if (TextUtils.isEmpty(userName)) {
					userName = user.getUserId();
				}
			}

			@Override
			public void onUserJoin(YWTribe tribe, YWTribeMember user) {

			}

			@Override
			public void onUserQuit(YWTribe tribe, YWTribeMember user) {

			}

			@Override
			public void onUserRemoved(YWTribe tribe, YWTribeMember user) {

			}

			@Override
			public void onTribeDestroyed(YWTribe tribe) {

			}

			@Override
			public void onTribeInfoUpdated(YWTribe tribe) {

			}

			@Override
			public void onTribeManagerChanged(YWTribe tribe, YWTribeMember user) {

			}

			@Override
			public void onTribeRoleChanged(YWTribe tribe, YWTribeMember user) {

			}
		};
		mIMKit.getTribeService().addTribeListener(mTribeChangedListener);

	}

	
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
	}
	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
	}
	@Override
	public int setCustomTop() {
		return R.layout.top3;
	}
	@Override
	public int setRes() {
		return R.layout.tabs;
	}
}
