/*
 * Shows the signed-in user's profile summary on the "my" tab and sends taps on its rows to other
 * activities, most of them only after a login check. onCreateView binds the views, opens the
 * "userInfo" preferences and an HttpRequestUtils that reports back to this class, then fills the
 * header and attaches one shared click listener; onResume repeats those last two steps. A success
 * callback tagged LOGIN_OUT clears the stored login state, signs out of the Sina authorisation and
 * Alibaba IM, and tells the hosting WYMainActivity. requestQrCodeImg downloads a QR image with a
 * blocking HTTP POST and saves it to a file.
 */
package com.ixrotor.yaoba.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.FriendsActivity;
import com.ixrotor.yaoba.activity.GamecenterActivity;
import com.ixrotor.yaoba.activity.MyQRCodeActivity;
import com.ixrotor.yaoba.activity.MyReleaseActivity;
import com.ixrotor.yaoba.activity.NearByActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.activity.RecommendationActivity;
import com.ixrotor.yaoba.activity.SettingActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.scan.CaptureActivity;
import com.ixrotor.yaoba.tool.FileUtils;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.PermissionUtil;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JsonRequestCallback so that results of requests made through mHttp come back to
 * onSuccessResult or onErrorResult, tagged with the request's what code.
 */
public class MyFragment extends Fragment implements JsonRequestCallback {

    private RelativeLayout mRlBaseInfo;
    private RoundAngleImageView mIvHead;
    private TextView mTvNick;
    private TextView tv_qianming;
    private RelativeLayout mRlFriendCircle;
    private RelativeLayout mRlNearby;
    private RelativeLayout mRlMyPublish;
    private RelativeLayout mRlSetting;
    private RelativeLayout mRlAdvice;
    private RelativeLayout mRlGame;
    /**
     * The what codes matched in both callbacks; any other code falls through without action.
     */
    private static final int LOGIN_OUT = 1;
    private static final int PRAISED_COUNT = 2;
    private HttpRequestUtils mHttp;
    private ImageView iv_code;
    private SharedPreferences share;
    private ImageView mIvQrCode;
    private int mYwUnreadCount = 0;
    private ImageView img_sao;
    /**
     * Written by the settings tap just before SettingActivity starts: 0 when the login check
     * passes, 1 when it fails. It is static so it can be read without a reference to this
     * fragment.
     */
    public static int NOLOGIN=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_my, container, false);

        findViews(view);
        // Must be set before any request callback arrives, because the LOGIN_OUT branch writes
        // through it.
        share = getActivity().getSharedPreferences("userInfo",
                getActivity().MODE_PRIVATE);
        // Passes this fragment as the callback, which ties every response from mHttp to the switch
        // in onSuccessResult and onErrorResult.
        mHttp = new HttpRequestUtils(getActivity(), this);

        refreshViewBaseLogin();
        registerListeners();
        return view;
    }

    @Override
    public void onResume() {
        // Refreshing on every resume makes the header show account changes made while another
        // activity was in front. Re-registering replaces the old listener, because a view holds a
        // single click listener.
        refreshViewBaseLogin();
        registerListeners();
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 同一页上的消息、认证、获赞、新朋友提示和位置上传由MineFragment负责，它在本页的视图中查找控件
        if (getFragmentManager().findFragmentByTag("mine") == null) {
            // The tag lookup keeps a recreated activity, whose fragments the manager restores,
            // from getting a second copy of MineFragment.
            getFragmentManager().beginTransaction().add(new MineFragment(), "mine").commit();
        }
    }

    private void findViews(View view) {
        mRlBaseInfo = (RelativeLayout) view.findViewById(R.id.mine_my_info);
        mIvHead = (RoundAngleImageView) view.findViewById(R.id.mine_head);
        iv_code = (ImageView) view.findViewById(R.id.mine_erweima);
        mTvNick = (TextView) view.findViewById(R.id.mine_nick);
        tv_qianming = (TextView) view.findViewById(R.id.mine_qianming);
        img_sao = (ImageView) view.findViewById(R.id.Img_sao);
        // Both icons are made visible here whatever the layout sets, because the tap handlers for
        // both are registered below.
        iv_code.setVisibility(View.VISIBLE);
        img_sao.setVisibility(View.VISIBLE);
        mRlFriendCircle = (RelativeLayout) view.findViewById(R.id.my_friends);
        mRlNearby = (RelativeLayout) view.findViewById(R.id.my_nearby);
        mRlMyPublish = (RelativeLayout) view.findViewById(R.id.my_pulish);
        mRlSetting = (RelativeLayout) view.findViewById(R.id.my_setting);
        mRlGame = (RelativeLayout) view.findViewById(R.id.my_game);
        mRlAdvice = (RelativeLayout) view.findViewById(R.id.my_advice);
    }

    /**
     * Does nothing until findViews has bound mIvHead, so callers may invoke this public method
     * before the view exists. The account comes from LocationApplication, so a null account shows
     * the logged-out defaults.
     */
    public void refreshViewBaseLogin() {
        if (mIvHead != null) {
            UserInfo info = LocationApplication.getInstance().getAccountInfo();

            if (info == null) {
                mIvHead.setImageResource(R.drawable.icon_default_search_head);
                iv_code.setImageResource(R.drawable.icon_wode_erweima);
                mTvNick.setText("昵称");
            } else {
                // Loads the avatar asynchronously and falls back to the default head drawable when
                // the URL is empty.
                ImageLoader.getInstance().displayImage(
                        info.getHeadImgUrl(),
                        mIvHead,
                        new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(
                                        R.drawable.icon_default_search_head)
                                .build());
                mTvNick.setText(info.getNickName());
                String age=(StringUtils.getAge(info.getBirthday()) + "岁");
                String strHomeLand=info.getHomeland();
                String homeText=" ";
                // Takes the part before the first "-" and trims it. For example, "上海市-浦东" gives
                // "上海市". The last branch strips "市", so homeText becomes "故乡：  上海": the label, the
                // initial space and then the city. An empty city leaves homeText as a single
                // space.
                String homeCity = strHomeLand.split("-")[0].trim();
                if("".equals(homeCity))
                {
                   homeText+="";
                }
                else if("".equals(homeCity.replace("市","")))
                {
                    homeText+=homeCity;
                }
                else
                {
                    homeText= "故乡： "+homeText+homeCity.replace("市","");
                }
                String liveplace=info.getLivePlace();
                String livePlaceText="居住地：";
                // Follows the same rule as the homeland. "北京市-朝阳" gives "居住地：北京", while an empty
                // city replaces the whole label with a single space, so nothing about the
                // residence is shown.
                String livePlaceCity = liveplace.split("-")[0].trim();
                if("".equals(livePlaceCity))
                {
                    livePlaceText=" ";
                }
                else if("".equals(livePlaceCity.replace("市","")))
                {
                    livePlaceText+=livePlaceCity;
                }
                else
                {
                    livePlaceText+=livePlaceCity.replace("市","");
                }
                // With age 25 and the two examples above, the line reads "25岁 故乡：  上海 居住地：北京".
                tv_qianming.setText(age+" "+homeText+" "+livePlaceText);
            }
        }
    }

    private void registerListeners() {
        // A single listener serves every tappable view and dispatches on its id. A view only
        // reaches this switch if it is registered at the bottom of this method.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mine_my_info:
                        // 基本信息
                        if (LoginCheck.isLogined(getActivity())) {
                            startActivity(new Intent(getActivity(),
                                    PersonnalActivity.class));
                        }
                        break;
                    case R.id.my_friends:
                        // 朋友圈
                        if (LoginCheck.isLogined(getActivity())) {
                            startActivity(new Intent(getActivity(),
                                    FriendsActivity.class));
                        }

                        break;
                    case R.id.my_nearby:
                        // 附近信息
                        if (LoginCheck.isLogined(getActivity())) {
                            //判断定位权限
                            if (PermissionUtil.checkLocationPermission(getActivity())) {
                                Intent nearBy = new Intent(getActivity(), NearByActivity.class);
                                startActivity(nearBy);
                            } else {
                                AlibabaHelper.showToast(getActivity(), "当前应用定位权限已被禁用或位置服务不可用，请手动设置");
                                PermissionUtil.gotoLocServiceSettings(getActivity());
                            }
                        }

                        break;
                    case R.id.my_pulish:
                        // 我的发布
                        if (LoginCheck.isLogined(getActivity())) {
                            Intent intent1 = new Intent(getActivity(), MyReleaseActivity.class);
                            // The index extra is passed as the string "1", not as an int.
                            intent1.putExtra("index", "1");
                            startActivity(intent1);
                        }
                        break;
                    case R.id.my_setting:
                        // 设置页根据登录状态显示
                        if (LoginCheck.isLogined(getActivity())) {
                           // The flag is updated before the activity starts, so it reflects the
                           // login state at the moment of the tap. The settings page opens whether
                           // or not the user is logged in.
                           NOLOGIN=0;
                        } else {
                         NOLOGIN=1;
                        }
                        Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(settingIntent);
                        break;
                    case R.id.my_advice:
                        //推荐
                        Intent adviceintent = new Intent(getActivity(), RecommendationActivity.class);
                        startActivity(adviceintent);
                        break;
                    case R.id.my_game:
                        //游戏中心
                        Intent gameintent = new Intent(getActivity(), GamecenterActivity.class);
                        startActivity(gameintent);
                        break;
                    case R.id.mine_erweima:
                        //打开二维码
                        if (LoginCheck.isLogined(getActivity())) {
                            startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
                        }
                        break;
                    case R.id.Img_sao:
                        //扫一扫
                        Intent intentsao = new Intent(getActivity(), CaptureActivity.class);
                        startActivity(intentsao);
                        break;

                }
            }
        };
        // The list of nine registered views must match the ids handled in the switch above.
        img_sao.setOnClickListener(listener);
        mRlBaseInfo.setOnClickListener(listener);
        iv_code.setOnClickListener(listener);
        mRlFriendCircle.setOnClickListener(listener);
        mRlNearby.setOnClickListener(listener);
        mRlMyPublish.setOnClickListener(listener);
        mRlSetting.setOnClickListener(listener);
        mRlGame.setOnClickListener(listener);
        mRlAdvice.setOnClickListener(listener);
    }

    /**
     * Runs the HTTP call on the calling thread, so it must be called off the UI thread, since
     * Android refuses network access on the main thread. The user id is sent both in the query
     * string and in the JSON body.
     */
    public void requestQrCodeImg(String userid) {
        String url = "http://qr.example/app/interfaces/getQRCodeImage.do?userId=" + userid;// 网络请求的地址
        JSONObject js = new JSONObject();
        try {
            js.put("userId", userid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpPost httpRequest = new HttpPost(url);
        try {
            StringEntity se = new StringEntity(js.toString(), "UTF-8");
            httpRequest.setEntity(se);
            // 请求httpRequest
            HttpClient httpClient = new DefaultHttpClient();
            // 取得HttpResponse
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // 200表示连接成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // Only a 200 response is decoded. The bitmap is saved under the user id through
                // FileUtils, other statuses are dropped, and any exception is only printed.
                Bitmap bmp = BitmapFactory.decodeStream(httpResponse
                        .getEntity().getContent());
                FileUtils.saveBitmap(bmp, userid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessResult(String retString, int what) throws JSONException {
        switch (what) {
            case LOGIN_OUT:

                // Removing the Sina authorisation is asynchronous and its listener ignores every
                // outcome, so the local sign-out below goes ahead without waiting for it.
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                // commit writes synchronously, so the cleared login flag, user id and head URL are
                // stored before the account is reset and the views refresh.
                SharedPreferences.Editor edit = share.edit();
                edit.putBoolean("islogin", false);
                edit.putString("userid", "");
                edit.putString("headurl", "");
                edit.commit();
                SharedPresUtil.getInstance().clear();

                // The account must be nulled before the refresh, which then reads null and shows
                // the default avatar and nickname.
                LocationApplication.getInstance().setAccountInfo(null);
                refreshViewBaseLogin();

                // 退出登录以后同时注销阿里 IM 的登录
                AlibabaHelper.logout();
                mYwUnreadCount = 0;

                // Assumes the fragment is hosted by WYMainActivity. With any other host the cast
                // throws ClassCastException.
                WYMainActivity mainActivity = (WYMainActivity) getActivity();
                mainActivity.justLoginOut();
                break;
            case PRAISED_COUNT:
                try {
                    // A reply that is not JSON, or has no "code" field, is caught and printed.
                    JSONObject obj = new JSONObject(retString);
                    String code = obj.getString("code");
                    if (code.equals("GOOD")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResult(String desc, int what) throws JSONException {
        // Every error code gets a short toast with the description. LOGIN_OUT then shows the same
        // text again as a long toast.
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
        switch (what) {
            case LOGIN_OUT:
                Toast.makeText(getActivity(), desc,
                        Toast.LENGTH_LONG).show();
                break;
            case PRAISED_COUNT:

                break;
        }
    }
}
