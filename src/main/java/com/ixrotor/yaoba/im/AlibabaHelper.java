package com.ixrotor.yaoba.im;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.ui.chat.widget.YWSmilyMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.LoginActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.base.MyActivityManager;
import com.ixrotor.yaoba.polling.PollingService;
import com.ixrotor.yaoba.polling.PollingUtils;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 阿里云旺工具类
 */
public class AlibabaHelper implements JsonRequestCallback {

    //阿里云旺SDK开发辅助类
    private static AlibabaHelper mAlibabaHelper;
    //SDK核心类
    private static YWIMKit mIMKit;
    //被踢下线监听器
    private static YWConnectionListenerImpl mYWConnectionListenerImpl = new YWConnectionListenerImpl();
    //登录状态
    private static boolean isLogin = false;
    //app的上下文
    private Context context;
    //日志标识
    private static final String TAG = "AlibabaHelper";
    //appKey
    public static final String ALIBC_APP_KEY = "YOUR_ALIBC_APP_KEY";
    public static HttpRequestUtils httpUtils;
    private static HttpRequestUtils utils;
    private static SharedPreferences share;
    private static SharedPreferences.Editor edit;
    public static final String TYPE_FRIEND_AGREE = "friend_agree";

    private AlibabaHelper(Context context) {
        this.context = context;

        httpUtils = new HttpRequestUtils(LocationApplication.getInstance().getBaseContext(), this);
    }

    public static AlibabaHelper getInstance(Context context) {
        if (mAlibabaHelper == null) {
            mAlibabaHelper = new AlibabaHelper(context);

        }
        return mAlibabaHelper;
    }

    public static YWIMKit getIMKit() {
        if (mIMKit == null) {
            //IMKit初始化
            mIMKit = YWAPI.getIMKitInstance(getAccount(), ALIBC_APP_KEY);
            //设置头像点击响应
            initHeadClick();

            // 开启Notification提醒
            NotificationInitSampleHelper.init();

            // 默认表情初始化完成后移除通知
            YWSmilyMgr.setSmilyInitNotify(new YWSmilyMgr.SmilyInitNotify() {
                @Override
                public void onDefaultSmilyInitOk() {
                    YWSmilyMgr.setSmilyInitNotify(null);
                }

            });
        }
        if (!isLogin) {
            Log.i(TAG, "用户未登陆阿里云旺");
        }
        return mIMKit;
    }

    public static void setIMKit(YWIMKit imkit) {
        mIMKit = imkit;
    }

    /**
     * 初始化IMKit
     *
     * @param userId 应用账号ID
     * @param appKey 应用的阿里百川颁发的appKey
     */
    public static void initIMKit(String userId, String appKey) {
        //IMKit初始化
        mIMKit = YWAPI.getIMKitInstance(userId, appKey);
        //设置头像点击响应
        initHeadClick();

        //添加被提下线监听
        addConnectionListener();
        // 开启Notification提醒
        NotificationInitSampleHelper.init();

        IYWPushListener msgPushListener = new IYWPushListener() {
            @Override
            public void onPushMessage(IYWContact aContact, YWMessage message) {
                WYMainActivity act =
                        (WYMainActivity) MyActivityManager.getInstance().getActivity(WYMainActivity.class);
                if (act != null) {
                    act.refreshUnreadWarn();
                }
            }

            @Override
            public void onPushMessage(YWTribe ywTribe, YWMessage ywMessage) {
                WYMainActivity act =
                        (WYMainActivity) MyActivityManager.getInstance().getActivity(WYMainActivity.class);
                if (act != null) {
                    act.refreshUnreadWarn();
                }
            }
        };
        IYWConversationService conversationService = mIMKit.getConversationService();
        conversationService.removePushListener(msgPushListener);
        conversationService.addPushListener(msgPushListener);

        // 默认表情初始化完成后移除通知
        YWSmilyMgr.setSmilyInitNotify(new YWSmilyMgr.SmilyInitNotify() {
            @Override
            public void onDefaultSmilyInitOk() {
                YWSmilyMgr.setSmilyInitNotify(null);
            }

        });
    }

    /**
     * 为当前用户注册被提下线监听
     */
    private static void addConnectionListener() {
        Log.d(TAG, "addConnectionListener");

        if (mIMKit == null) {
            Log.w(TAG, "addConnectionListener:mIMKit == null");
            return;
        }

        //获取IMCore对象
        YWIMCore imCore = mIMKit.getIMCore();
        //先移除，避免重复注册
        imCore.removeConnectionListener(mYWConnectionListenerImpl);
        //增加被踢下线监听器
        imCore.addConnectionListener(mYWConnectionListenerImpl);
    }

    //被踢下线监听实例
    private static class YWConnectionListenerImpl implements IYWConnectionListener {

        @Override
        public void onReConnecting() {
            Log.d(TAG, "onReConnecting");
        }

        @Override
        public void onReConnected() {
            isLogin = true;
            Log.d(TAG, "onReConnected");
        }

        @Override
        public void onDisconnect(int code, String info) { //code=-3的时候,onDisconnect是被踢下线的回调
            isLogin = false;
            Log.d(TAG, "onReConnecting");
            if (code == -3) {
                //被踢下线
                YWLog.i(TAG, "被踢下线");
                showToast(LocationApplication.getInstance().getBaseContext(), "您的账户已在其他终端登录，您被迫下线");
                share = LocationApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                edit = share.edit();
                edit.putBoolean("islogin", false);
                edit.putString("userid", "");
                edit.putString("headurl", "");
                edit.commit();
                yaobaLogout();
                Intent intent = new Intent(LocationApplication.getInstance().getBaseContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LocationApplication.getInstance().startActivity(intent);
            }
        }
    }

    /**
     * 要吧退出:
     * 1.去除本地登录信息并停止轮询服务,
     * 2.退出阿里云旺账号,
     * 3.跳转到登录界面,
     */
    public static void yaobaLogout() {

        share = LocationApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        edit = share.edit();
        edit.putBoolean("islogin", false);
        edit.putString("userid", "");
        edit.putString("headurl", "");
        edit.commit();
        LocationApplication.getInstance().setAccountInfo(null);

        PollingUtils.stopPollingService(LocationApplication.getInstance().getBaseContext(), PollingService.class);

        AlibabaHelper.logout();
        SharedPresUtil.getInstance().clear();

        //此时调转到登陆界面

        Intent intent = new Intent(LocationApplication.getInstance().getBaseContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocationApplication.getInstance().startActivity(intent);

    }

    /**
     * 初始化SysUtil并初始化YWAPI
     */
    public void init(Application application) {
        SysUtil.setApplication(application);
        if (SysUtil.isTCMSServiceProcess(application)) {
            return;
        }
        YWAPI.init(application, ALIBC_APP_KEY);
        // 注册聊天界面、会话列表和通知的定制
        AdviceBinder.bind(ChattingUICustom.class);
        AdviceBinder.bind(ChattingOperationCustomSample.class);
        AdviceBinder.bind(ConversationListUICustom.class);
        AdviceBinder.bind(ConversationListUICustomSample.class);
        AdviceBinder.bind(NotificationInitSampleHelper.class);
    }

    /**
     * 使用阿里账户登陆阿里百川IM系统
     */
    public static void login() {
        Log.d(TAG, "login");
        Log.d(TAG, "#####################################################");
        Log.d(TAG, "####################阿里百川开始登录####################");
        Log.d(TAG, "#####################################################");

        String username = getAccount();
        String password = getPassword();
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            Log.e(TAG, "阿里百川登录失败：用户未登陆");
            return;
        }
        if (mIMKit == null) {
            Log.e(TAG, "******mIMKit初始化失败******");
            mIMKit = YWAPI.getIMKitInstance(SharedPresUtil.getInstance().getUserId(), ALIBC_APP_KEY);
        }
        IYWLoginService loginService = getIMKit().getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(username, password);
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Log.d(TAG, "#####################################################");
                Log.d(TAG, "####################阿里百川登录成功####################");
                Log.d(TAG, "#####################################################");
                //初始化IMKit
                initIMKit(getAccount(), ALIBC_APP_KEY);
                isLogin = true;
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int code, String description) {
                isLogin = false;
                //登陆失败
                //如果登录失败，errCode为错误码,description是错误的具体描述信息
                StringBuffer errorSB = new StringBuffer();
                errorSB.append("阿里百川登录失败:errCode=").append(String.valueOf(code));
                errorSB.append(";description=").append(description);
                Log.e(TAG, "#####################################################");
                Log.e(TAG, "####################阿里百川登录失败####################");
                Log.e(TAG, errorSB.toString());
                Log.e(TAG, "#####################################################");
            }
        });
    }

    public static boolean isLogin() {
        Log.d(TAG, "isLogin");
        if (mIMKit == null) {
            mIMKit = YWAPI.getIMKitInstance(getAccount(), ALIBC_APP_KEY);
        }
        if (mIMKit == null) {
            mIMKit = YWAPI.getIMKitInstance(SharedPresUtil.getInstance().getUserId(), ALIBC_APP_KEY);
        }
        if (!isLogin) {
            login();
        }
        return isLogin;
    }

    /**
     * 阿里百川账号退出登陆
     */
    public static void logout() {
        if (!isLogin) {
            Log.i(TAG, "退出阿里云旺账号失败：用户未登录");
            return;
        }

        IYWLoginService mLoginService = getIMKit().getLoginService();
        mLoginService.logout(new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                isLogin = false;
                Log.i(TAG, "退出阿里云旺账号成功");
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int code, String description) {
                Log.e(TAG, "退出阿里云旺账号失败");
            }
        });
    }

    /**
     * 阿里百川用户基本信息修改完毕后，同步更新阿里百川缓存数据
     */
    public static void refreshUserData() {
        Log.d(TAG, "refreshUserData");

        List<String> uids = new ArrayList<>();
        uids.add(getAccount());
        if (uids.size() == 0) {
            return;
        }
        IYWContactService iywContactService = getIMKit().getContactService();
        iywContactService.fetchUserProfiles(uids, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Log.d(TAG, "同步用户修改信息成功");
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int code, String description) {
                Log.e(TAG, "同步用户修改信息失败");
            }
        });
    }

    public static String getAccount() {
        return SharedPresUtil.getInstance().getAliIMAccount();
    }

    public static void setAccount(String account) {
        Log.d(TAG, "云旺账号：" + account);
        SharedPresUtil.getInstance().setAliIMAccount(account);
    }

    public static String getPassword() {
        return SharedPresUtil.getInstance().getAliIMPassword();
    }

    public static void setPassword(String password) {
        Log.d(TAG, "云旺账密码已设置");
        SharedPresUtil.getInstance().setAliIMPassword(password);
    }

    /**
     * 打开与某个用户的会话界面
     */
    public static void openChattingActivity(Context context, String targetUserId) {
        Log.d(TAG, "openChattingActivity:targetUserId=" + targetUserId);

        login();
        if (!isLogin()) {
            showToast(context, "正在加载聊天数据，请稍后...");
            return;
        }

        Intent intent = getIMKit().getChattingActivityIntent(targetUserId);
        context.startActivity(intent);
    }

    /**
     * 创建群
     */
    public static void createTribe(final Activity context, List<String> userIds, String tribeName, String tribeNotice) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "正在创建……");
        dialog.show();
        List<String> users = new ArrayList<>();
        users.add(getIMKit().getIMCore().getLoginUserId());
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeName(tribeName);
        param.setNotice(tribeNotice);
        param.setUsers(userIds);
        // 创建普通类型群组
        param.setTribeType(YWTribeType.CHATTING_GROUP);
        getIMKit().getTribeService().createTribe(new IWxCallback() {
                                                     @Override
                                                     public void onError(int code, String info) {
                                                         dialog.dismiss();
                                                         Log.d(TAG, "创建群组失败，code = " + code + ", info = " + info);
                                                         showToast(context, "创建群组失败");
                                                     }

                                                     @Override
                                                     public void onSuccess(Object... result) {
                                                         if (result == null || result.length <= 0) {
                                                             return;
                                                         }
                                                         YWTribe tribe = (YWTribe) result[0];
                                                         dialog.dismiss();
                                                         context.finish();
                                                         openTribeChatting(context, tribe.getTribeId());
                                                     }

                                                     @Override
                                                     public void onProgress(int progress) {
                                                         // Intentionally blank
                                                     }
                                                 },
                param);
    }

    /**
     * 邀请好友加入群聊
     */
    public static void inviteTribeMenbers(final Activity context, final long tribeId, List<String> userIds) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "正在添加……");
        dialog.show();

        Log.d(TAG, "inviteTribeMenbers");

        int count = userIds.size();
        for (int i = 0; i < count; i++) {
            Log.d(TAG, "inviteTribeMenbers:userId=" + userIds.get(i));
        }

        getIMKit().getTribeService().inviteMembers(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Integer retCode = (Integer) (arg0[0]);
                Log.d(TAG, "inviteTribeMenbers:onSuccess:arg0=" + retCode);
                if (retCode == 0) {
                    Log.d(TAG, "inviteTribeMenbers:onSuccess");
                }
                // 跳转
                dialog.dismiss();
                context.finish();
                openTribeChatting(context, tribeId);
            }

            @Override
            public void onError(int code, String info) {
                dialog.dismiss();
                Log.d(TAG, "邀请好友加入群聊失败，code = " + code + ", info = " + info);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(context, "邀请好友加入群聊失败");
                    }
                });
            }

            @Override
            public void onProgress(int arg0) {
                // Intentionally blank
            }
        }, tribeId, userIds);
    }

    /**
     * 邀请好友加入群聊
     */
    public static void inviteTribeMenbersbyXiaoZu(final Activity context, final long tribeId, List<String> userIds) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "正在添加……");
        dialog.show();

        Log.d(TAG, "inviteTribeMenbers");

        int count = userIds.size();
        for (int i = 0; i < count; i++) {
            Log.d(TAG, "inviteTribeMenbers:userId=" + userIds.get(i));
        }

        getIMKit().getTribeService().inviteMembers(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Integer retCode = (Integer) (arg0[0]);
                Log.d(TAG, "inviteTribeMenbers:onSuccess:arg0=" + retCode);
                if (retCode == 0) {
                    Log.d(TAG, "inviteTribeMenbers:onSuccess");
                }
                // 跳转
                dialog.dismiss();
                context.finish();
            }

            @Override
            public void onError(int code, String info) {
                dialog.dismiss();
                Log.d(TAG, "邀请好友加入群聊失败，code = " + code + ", info = " + info);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(context, "邀请好友加入群聊失败");
                    }
                });
            }

            @Override
            public void onProgress(int arg0) {
                // Intentionally blank
            }
        }, tribeId, userIds);
    }

    /**
     * 打开某个群组的会话界面
     */
    public static void openTribeChatting(Context context, long tribeId) {
        Intent intent = getIMKit().getTribeChattingActivityIntent(tribeId);
        context.startActivity(intent);
    }

    /**
     * 打开某个部落的会话界面
     */
    public static void openBuLuoChatting(Context context, long tribeId) {
        final Intent intent = getIMKit().getTribeChattingActivityIntent(tribeId);
        context.startActivity(intent);
    }

    /**
     * 解散群，只有群创建者才能解散群
     */
    public static void deleteTribe(final Context context, long tribeId) {
        getIMKit().getTribeService().disbandTribe(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Log.i(TAG, "解散群成功！");
                showToast(context, "解散群成功！");
            }

            @Override
            public void onError(int code, String info) {
                YWLog.i(TAG, "解散群失败， code = " + code + ", info = " + info);
                showToast(context, "解散群失败: " + info);
            }

            @Override
            public void onProgress(int arg0) {
                // Intentionally blank
            }
        }, tribeId);

    }

    /**
     * 添加自己的好友
     */
    public static void addFriend(Context context, String userId) {
        if (userId.equals(getIMKit().getIMCore().getLoginUserId())) {
            showToast(context, "无法添加自己为好友");
            return;
        }
        boolean hasContact = checkIfHasContact(userId);
        if (hasContact) {
            showToast(context, "该好友已存在");
            return;
        }
        IYWContactService contactService = getIMKit().getContactService();
        List<IYWDBContact> contactsFromCache = contactService.getContactsFromCache();

        // 将新的用户添加进去
        IYWContact contact = getTargetUserInfo(userId);
        if (contact == null){
            showToast(context, "添加好友失败：获取好友信息失败");
            return;
        }
        IYWDBContact newContact = new YWDBContactImpl(userId, contact.getAppKey());
        contactsFromCache.add(newContact);

        contactService.asynchronousSyncContactsToCacheAndDB(contactsFromCache, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                showToast(context, "添加好友成功");
            }

            @Override
            public void onError(int code, String info) {
                showToast(context, "添加好友失败");
            }

            @Override
            public void onProgress(int arg0) {
                // Intentionally blank
            }
        });
    }

    /**
     * 删除好友
     */
    public static void deleteFriend(Context context, String userId) {
        if (userId.equals(getIMKit().getIMCore().getLoginUserId())) {
            showToast(context, "无法添加自己为好友");
            return;
        }
        boolean hasContact = checkIfHasContact(userId);
        if (!hasContact) {
            showToast(context, "该好友不存在");
            return;
        }
        IYWContactService contactService = getIMKit().getContactService();
        List<IYWDBContact> contactsFromCache = contactService.getContactsFromCache();

        // 将该用户从列表中移除
        IYWContact contact = getTargetUserInfo(userId);
        if (contact == null){
            showToast(context, "删除好友失败：获取好友信息失败");
            return;
        }
        IYWDBContact newContact = new YWDBContactImpl(userId, contact.getAppKey());
        contactsFromCache.remove(newContact);

        contactService.asynchronousSyncContactsToCacheAndDB(contactsFromCache, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                showToast(context, "删除好友成功");
            }

            @Override
            public void onError(int code, String info) {
                showToast(context, "删除好友失败" + ":" + info);
            }

            @Override
            public void onProgress(int arg0) {
                // Intentionally blank
            }
        });
    }

    /**
     * 检查好友列表是否存在这个好友
     */
    public static boolean checkIfHasContact(String userId) {

        IYWContactService contactService = getIMKit().getContactService();
        List<IYWDBContact> contactsFromCache = contactService.getContactsFromCache();
        boolean hasContact = false;
        for (IYWDBContact contact : contactsFromCache) {
            if (contact.getUserId().equals(userId)) {
                hasContact = true;
                break;
            }
        }
        return hasContact;
    }

    /**
     * 根据账号获取目标IMAccount信息
     */
    public static IYWContact getTargetUserInfo(String userId) {
    	return StringUtils.isBlank(userId) ? null : getIMKit().getContactService().getWXIMContact(userId);
    }

    /**
     * 获取用户信息
     */
    public static IYWContact getUserInfo(String userID, String appKey) {
        return IMUtility.getContactProfileInfo(userID, appKey);
    }

    public static void showToast(Context pContext, String pString) {
        Toast.makeText(pContext, pString, Toast.LENGTH_LONG).show();
    }

    public static String getUserShowName() {
        IYWContact userInfo = getUserInfo(getAccount(), ALIBC_APP_KEY);
        return userInfo != null ? userInfo.getShowName() : getAccount();
    }

    /**
     * 获取所有未读消息总数
     */
    public static int getUnreadCount() {
        return getIMKit().getConversationService().getAllUnreadCount();
    }

    /**
     * 获取未读消息数量
     */
    public static String getUnreadCountStr() {
        int count = getIMKit().getConversationService().getAllUnreadCount();
        return count < 100 ? count + "" : "99+";
    }

    /**
     * 解析yaoba服务器返回信息
     */
    @Override
    public void onSuccessResult(String result, int type) throws JSONException {
        if (YaobaRequestUtils.REQ_TYPE_LOGOUT == type) {
            Log.d(TAG, "退出要吧账户成功,即将转到登录界面");

            Intent intent = new Intent(LocationApplication.getInstance().getBaseContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocationApplication.getInstance().getBaseContext().startActivity(intent);
        }
    }

    /**
     * 处理yaoba服务器网络故障
     */
    @Override
    public void onErrorResult(String result, int type) throws JSONException {
        if (YaobaRequestUtils.REQ_TYPE_LOGOUT == type) {
            Log.e(TAG, "退出要吧账户失败");
        }
    }

    /**
     * 设置头像点击响应
     */
    private static void initHeadClick() {

        //获取联系人管理器
        IYWContactService contactManager = mIMKit.getIMCore().getContactService();
        // 设置头像点击响应
        contactManager.setContactHeadClickCallback(new IYWContactHeadClickCallback() {
            @Override
            public Intent onDisposeProfileHeadClick(Context context, String userId, String appKey) {
                return null;
            }

            @Override
            public Intent onShowProfileActivity(String userId, String appKey) {
                Intent intent;
                if (userId.equals(SharedPresUtil.getInstance().getUserId())) {
                    intent = new Intent(LocationApplication.getInstance().getApplicationContext(), PersonnalActivity.class);
                } else {
                    intent = new Intent(LocationApplication.getInstance().getApplicationContext(), OtherInfoActivity.class);
                    intent.putExtra("otherUserId", userId);
                }
                return intent;
            }
        });
    }
}
