/*
 * Runs one new-friend-request check each time the service is started, which the repeating alarm
 * set up in PollingUtils does on a schedule. Each start spawns a PollingThread that either cancels
 * the alarm when no user id is stored or sends the new-friend-list request through httpUtils,
 * whose callbacks come back to this service. onSuccessResult counts pending requests, compares the
 * count with the one saved in SharedPresUtil, raises the in-app new-friend markers when it grew,
 * and saves the new count. onCreate must run before showNotification, since it builds the
 * notification that method fills in and posts.
 */
package com.ixrotor.yaoba.polling;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.base.MyActivityManager;
import com.ixrotor.yaoba.bean.NewFriendInfo;
import com.ixrotor.yaoba.im.NewFriendsActivity;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.List;

import org.json.JSONException;

/**
 * 后台轮询服务
 */
public class PollingService extends Service implements JsonRequestCallback{

	public static final String ACTION ="com.ixrotor.yaoba.service.PollingService";

	private Notification mNotification;
	private NotificationManager mManager;
	public HttpRequestUtils httpUtils;
	private static final String TAG = "PollingService";
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "PollingService onBind ");
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	/**轮询服务被创建时调用*/
	@Override
	public void onCreate() {
		Log.d(TAG, "PollingService onCreate ");
		// The service is both the context and the JSON callback, so responses arrive in
		// onSuccessResult or onErrorResult below.
		httpUtils = new HttpRequestUtils(this, this);
		initNotifiManager();
	}

	/**每次服务启动时调用*/
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "PollingService onStart ");
		// A new thread per start keeps the network request off the main thread; starts that
		// overlap each get their own thread.
		new PollingThread().start();
	}

	/**初始化通知栏配置*/
	private void initNotifiManager() {
		Log.d(TAG, "PollingService init Notification");
		mManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		// 定义Notification的各种属性
		mNotification = new Notification();
		// 设置通知在状态栏显示的图标
		mNotification.icon = icon;
		// 在通知到达时，会在状态栏上显示的文字
		mNotification.tickerText = "您有新的好友请求";
		// 设置通知的默认参数
		mNotification.defaults |= Notification.DEFAULT_SOUND;// 声音提示
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;// 点击即除
	}

	/**显示Notification*/
	private void showNotification() {
		Log.d(TAG, "PollingService show Notification");
		// 更新通知时间
		mNotification.when = System.currentTimeMillis();
		// 设置通知的事件消息
		Intent i = new Intent(this, NewFriendsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在service中需要添加这行代码
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and notify id 0 means
		// each new notification replaces the previous one instead of stacking.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = pendingIntent;
		// 把Notification传递给NotificationManager
		mManager.notify(0, mNotification);
	}
	
	/**服务覆灭前调用*/
	@Override
	public void onDestroy() {
		Log.d(TAG, "PollingServeice quit");
		super.onDestroy();
	}

	/**
	 * 线程:轮询线程
	 */
	class PollingThread extends Thread {
		@Override
		public void run() {
			Log.d(TAG, "PollingThread run");
			//轮询中用户id为空则停止服务
			if(StringUtils.isBlank(SharedPresUtil.getInstance().getUserId())){
				// With no logged-in user the alarm is cancelled so no further polls are scheduled;
				// the service itself is not stopped here.
				PollingUtils.stopPollingService(getApplicationContext(), PollingService.class);
				return;
			}
			YaobaRequestUtils.requestNewFriendList(httpUtils, false);
		}
	}

	@Override
	public void onSuccessResult(String response, int type)
			throws JSONException {
		StringBuffer successSB = new StringBuffer();
		successSB.append("轮询请求好友信息成功：\n");
		successSB.append("onSuccessResult:response=").append(response);
		successSB.append(";type").append(String.valueOf(type));
		Log.d(TAG, successSB.toString());
		if(YaobaRequestUtils.REQ_TYPE_NEW_FRIEND_LIST == type){
			List<NewFriendInfo> newFriends = YaobaRequestUtils.parseNewFriendListRequest(response);
			// A null or empty list returns before the save below, so the stored count is left
			// unchanged.
			if(newFriends == null || newFriends.isEmpty()){
				return; //不处理
			}
			
			Integer newFriendCount = 0;
			for (int i = 0, size = newFriends.size(); i < size; i++) {
				// Only entries whose type is "1" and whose isAgreed is "0" count as pending
				// applications.
				if("1".equals(newFriends.get(i).getType()) 
						&& "0".equals(newFriends.get(i).getIsAgreed())){
					newFriendCount++;
				}
			}
			
			//如果新增了朋友则新提示
			if(newFriendCount > SharedPresUtil.getInstance().getFriendApplyNum()){
				SharedPresUtil.getInstance().setIsNotifyFriendApply(true);
				// 通知"我的"页面显示新朋友提示
				sendBroadcast(new Intent(PollingUtils.ACTION_NEW_FRIEND));
				// The main activity is refreshed only if the activity manager currently tracks it.
				WYMainActivity act = (WYMainActivity)MyActivityManager.getInstance().getActivity(WYMainActivity.class);
				if(act != null){
					act.refreshUnreadWarn();
				}
			}
			//保存朋友数量
			SharedPresUtil.getInstance().setFriendApplyNum(newFriendCount);
		}
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		StringBuffer errorSB = new StringBuffer();
		errorSB.append("轮询请求好友信息失败：\n");
		errorSB.append("onErrorResult:desc=").append(desc);
		errorSB.append(";type").append(String.valueOf(type));
		Log.e(TAG, errorSB.toString());
	}
}
