/*
 * Shows another user's profile, opened with an "otherUserId" and a "name" in the intent. onCreate
 * wires the views, the bottom popup and the tab listeners, then starts the data loads. User info,
 * praise count, praise toggles and the friend-relation lookup go through one HttpRequestUtils
 * whose single callback picks a parsing branch from the request's type constant. The publish
 * counts come from a blocking HttpURLConnection call on a plain thread, and the result is posted
 * back with runOnUiThread. The callback writes the shared state mUserInfo, mPraiseCount and
 * mRelationFlag, which the click handlers later read.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.fragment.FragmentSendList;
import com.ixrotor.yaoba.fragment.FragmentWantList;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.im.FriendVertifyInfoActivity;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StreamTools;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen owns two pages in a ViewPager (send list, then want list) and keeps the two tab
 * headers above it in step with the page that is showing.
 */
public class OtherInfoActivity extends FragmentActivity {
    private LinearLayout addFriend;
    private TextView age;
    private LinearLayout erweima;
    private View line1;
    private View line2;
    private LinearLayout ll_age;
    private LinearLayout ll_chat;
    private LinearLayout ll_popup;
    private LinearLayout ll_send;
    private LinearLayout ll_want;
    private FragmentPagerAdapter mAdapter;

    /**
     * The pages in tab order: index 0 is FragmentSendList and index 1 is FragmentWantList. The
     * ll_send and ll_want handlers and onPageSelected hard-code 0 and 1 against this order.
     */
    private Fragment[] mFragments;

    private HttpRequestUtils mHttp;
    private ImageView mIvGender;
    private RoundAngleImageView mIvHead;
    /**
     * Set from the intent in onCreate and used by every request, every launched activity and
     * getId. Click handlers read it when clicked, not when registered, so setting it after
     * registerListeners still works.
     */
    public String mOtherUserId;

    /**
     * Written only when a TYPE_RELATION_TYPE response lists an entry whose userId equals
     * mOtherUserId. If no entry matches, it stays null.
     */
    private String mRelationFlag;
    private TextView mTvAddress;
    private TextView mTvNick;
    private TextView mTvPraisedCount;
    /**
     * Stays null until the TYPE_USER_INFO response is parsed. The praise click checks for null
     * because praiseOrNot reads its isThumbed flag.
     */
    private UserInfo mUserInfo;
    private ImageView more;
    private String name;
    private View parent;
    private PopupWindow pop;
    
    private TextView qianming;
    private String sendNum;
    private TextView title;
    private TextView tv_send;
    private TextView tv_send_num;
    private TextView tv_want;
    private TextView tv_want_num;

    private ViewPager viewPager;

    private String wantNum; 
    /**
     * Loaded from the TYPE_PRAISE_COUNT response, then moved up or down by one after each
     * confirmed praise toggle. It is not refetched.
     */
    private int mPraiseCount = 0;
    /**
     * These values tag each mHttp.jsonRequest call and come back as the callback's type argument,
     * so they must stay distinct.
     */
    private final int TYPE_USER_INFO = 1;
    private final int TYPE_PRAISE_COUNT = 2;
    private final int TYPE_PRAISE = 3;
    private final int TYPE_RELATION_TYPE  = 4;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        // A second inflation of the same layout, used only as the anchor passed to
        // pop.showAtLocation.
        parent = getLayoutInflater().inflate(R.layout.activity_personal_detail, null);
        // findViews must run before registerListeners, because the listeners attach to the views
        // it looks up, and the popup click handler in onCreate uses the pop it builds.
        findViews();
        registerListeners();

        mOtherUserId = getIntent().getStringExtra("otherUserId");
        name = getIntent().getStringExtra("name");
        title = (TextView) findViewById(R.id.txtDesc);
        more = (ImageView) findViewById(R.id.more);
        more.setVisibility(View.VISIBLE);

        more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示窗口
                ll_popup.startAnimation(AnimationUtils.loadAnimation(OtherInfoActivity.this,
                        R.anim.activity_translate_in));

                // The slide-in animation is started on the popup's content before the popup is
                // shown. Each dismiss path in findViews clears it again.
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        });

        ImageView back = (ImageView) findViewById(R.id.top1_back);
        back.setVisibility(View.VISIBLE);// 添加返回按钮
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come before getUserInfo and getPraisedCount, since both call mHttp.jsonRequest.
        initHttp();

        getUserInfo();

        getPraisedCount();
        // Runs on its own thread and does not go through mHttp, so its result can arrive before or
        // after the other responses.
        getPublishNum();
        initFragment();
        new Thread(new Runnable() {
            
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Fetches the give and need counts off the main thread, because getPublishCount blocks on the
     * network. A null result (non-200 status or IOException) shows a toast. A JSON error is only
     * logged, and the counts keep their current text.
     */
    private void getPublishNum() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                final String result = getPublishCount(mOtherUserId);
                if (result != null) {
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                // Expects a body like {"content":{"giveNum":..,"needsNum":..}}. A
                                // missing key makes getString throw, which the catch below
                                // absorbs.
                                JSONObject object = new JSONObject(result).getJSONObject("content");
                                sendNum = object.getString("giveNum");
                                wantNum = object.getString("needsNum");
                                tv_send_num.setText(sendNum);
                                tv_want_num.setText(wantNum);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText(OtherInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A blocking GET that returns the response body only when the status is 200. Any other status,
     * or an IOException, returns null. Only the connect timeout is set, at 5000 ms.
     */
    public String getPublishCount(String userId) {
        InputStream is;
        String result = null;
        try {
            String path = "http://api.server.example/app/interfaces/getNumForGoods.do?userId="
                    + URLEncoder.encode(String.valueOf(userId), "UTF-8");
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                result = StreamTools.readInputStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initFragment() {
        // Both fragments are created once here and reused by the adapter. getItem returns these
        // same instances rather than new ones.
        mFragments = new Fragment[] {
                new FragmentSendList(), new FragmentWantList()
        };

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        });

        // setAdapter replaces the adapter set just above, so this one is the one the pager keeps.
        // Its fixed count of 2 matches the length of mFragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
    
    private void findViews() {
        mIvHead = (RoundAngleImageView) findViewById(R.id.personal_detail_touxiang);
        mTvNick = (TextView) findViewById(R.id.personal_detail_name);
        mIvGender = (ImageView) findViewById(R.id.personal_detail_iv_sex);
        mTvPraisedCount = (TextView) findViewById(R.id.personal_detail_zan_num);
        mTvAddress = (TextView) findViewById(R.id.personal_detail_address);
        qianming = (TextView) findViewById(R.id.personal_detail_qianming);
        age = (TextView) findViewById(R.id.personal_detail_age);
        addFriend = (LinearLayout) findViewById(R.id.personal_ll_add_friend);
        erweima = (LinearLayout) findViewById(R.id.personal_ll_erweima);
        ll_send = (LinearLayout) findViewById(R.id.personal_ll_send);
        ll_want = (LinearLayout) findViewById(R.id.personal_ll_want);
        tv_send = (TextView) findViewById(R.id.personal_detail_tv_send);
        tv_want = (TextView) findViewById(R.id.personal_detail_tv_want);
        tv_send_num = (TextView) findViewById(R.id.personal_detail_send_num);
        tv_want_num = (TextView) findViewById(R.id.personal_detail_want_num);
        viewPager = (ViewPager) findViewById(R.id.personal_detail_viewpager);
        line1 = findViewById(R.id.personal_detail_line1);
        line2 = findViewById(R.id.personal_detail_line2);
        ll_chat = (LinearLayout) findViewById(R.id.personal_detail_ll_chat);
        ll_age = (LinearLayout) findViewById(R.id.personal_detail_ll_age);

        // Builds the "more" popup once. The more button in onCreate only shows it, so this must
        // run before the first click.
        pop = new PopupWindow(OtherInfoActivity.this);

        View view = getLayoutInflater().inflate(R.layout.more, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_more);

        // Full width, content height. The non-null background, together with focusable and
        // outsideTouchable, lets a touch outside the popup dismiss it.
        pop.setWidth(LayoutParams.FILL_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.more_parent);
        Button reportBtn = (Button) view.findViewById(R.id.more_jubao);
        Button cancelBtn = (Button) view.findViewById(R.id.more_cancel);
        // A tap on the popup's root layout dismisses it, the same as cancel.
        parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        reportBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 举报
                Intent intent = new Intent(OtherInfoActivity.this, JuBaoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("otherId", mOtherUserId);
                intent.putExtras(bundle);
                startActivity(intent);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * 注册各种监听器
     */
    private void registerListeners() {
        // Starts AddFriendActivity with the viewed user's id under the key "scanResult".
        addFriend.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherInfoActivity.this, AddFriendActivity.class);
                intent.putExtra("scanResult", mOtherUserId);
                startActivity(intent);
            }
        });
        
        erweima.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 显示二维码图片
                Intent intent = new Intent(OtherInfoActivity.this, OtherQRCodeActivity.class);
                intent.putExtra("strOtherId", mOtherUserId);
                startActivity(intent);
            }
        });
        
        // Highlights the send tab, shows its underline and moves to page 0. setCurrentItem then
        // triggers onPageSelected, which applies the same styling again.
        ll_send.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tv_send.setTextColor(getResources().getColor(R.color.main_green));
                tv_send_num.setTextColor(getResources().getColor(R.color.main_green));
                tv_want.setTextColor(getResources().getColor(R.color.text_color));
                tv_want_num.setTextColor(getResources().getColor(R.color.text_color));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
            }
        });
        
        ll_want.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tv_want.setTextColor(getResources().getColor(R.color.main_green));
                tv_want_num.setTextColor(getResources().getColor(R.color.main_green));
                tv_send.setTextColor(getResources().getColor(R.color.text_color));
                tv_send_num.setTextColor(getResources().getColor(R.color.text_color));
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
            }
        });
        
        ll_chat.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 聊天
                AlibabaHelper.openChattingActivity(OtherInfoActivity.this, mOtherUserId);  
            }
        });
        
        // Keeps the tab colours and underlines matched to the page when the user swipes. Any
        // position other than 0 is styled as the want tab, which with two pages can only be 1.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    viewPager.setCurrentItem(0);
                    tv_send.setTextColor(getResources().getColor(R.color.main_green));
                    tv_send_num.setTextColor(getResources().getColor(R.color.main_green));
                    tv_want.setTextColor(getResources().getColor(R.color.text_color));
                    tv_want_num.setTextColor(getResources().getColor(R.color.text_color));
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                }else {
                    viewPager.setCurrentItem(1);
                    tv_want.setTextColor(getResources().getColor(R.color.main_green));
                    tv_want_num.setTextColor(getResources().getColor(R.color.main_green));
                    tv_send.setTextColor(getResources().getColor(R.color.text_color));
                    tv_send_num.setTextColor(getResources().getColor(R.color.text_color));
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        // One listener shared by several views, switching on the view id. Only tv_praise and
        // tv_complain are attached to it here.
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        OtherInfoActivity.this.finish();
                        break;
                    case R.id.tv_praise:
                        // A praise tap before the user info has loaded is ignored, because
                        // praiseOrNot needs mUserInfo's current flag to decide what to send.
                        if (mUserInfo != null) {
                            praiseOrNot();
                        }
                        break;
                    case R.id.tv_complain:
                        Intent complainIntent = new Intent(OtherInfoActivity.this, ComplainActivity.class);
                        complainIntent.putExtra("otherUserId", mOtherUserId);
                        startActivity(complainIntent);
                        break;
                    case R.id.tv_make_friend:
                        // Reads mRelationFlag, which is null unless the relation lookup found this
                        // user.
                        if (!mRelationFlag.equals("3")) {
                            Intent intent = new Intent(OtherInfoActivity.this, FriendVertifyInfoActivity.class);
                            intent.putExtra("addUserId", mOtherUserId);
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_expand:
                        AlibabaHelper.openChattingActivity(OtherInfoActivity.this,mOtherUserId);
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.tv_praise).setOnClickListener(onClickListener);
        findViewById(R.id.tv_complain).setOnClickListener(onClickListener);
    }

    public String getId() {
        return mOtherUserId;
    }
    
    private void initHttp() {
        // A single callback serves every request made through mHttp. The type argument selects the
        // branch, and description is the raw JSON body.
        mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {

            @Override
            public void onSuccessResult(String description, int type) throws JSONException {
                switch (type) {
                    case TYPE_USER_INFO:
                        JSONObject object = new JSONObject(description);
                        // "content" holds the user object as a JSON string, which Gson maps onto
                        // UserInfo.
                        UserInfo info = new Gson().fromJson(object.getString("content"), UserInfo.class);
                        mUserInfo = info;
                        ImageLoader.getInstance().displayImage(info.getHeadImgUrl(), mIvHead, new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default_search_head).build());
                        mTvNick.setText(info.getNickName());
                        // A gender of "1" shows the man icon and any other value shows the women
                        // icon. The age background changes only for "2" and "1", and keeps the
                        // layout default otherwise.
                        mIvGender.setImageResource(info.getGender().equals("1") ? R.drawable.man : R.drawable.women);
                        // An empty live place is replaced by a placeholder text.
                        if (info.getLivePlace().equals("")) {
                            mTvAddress.setText("未设置");
                        }else {
                            mTvAddress.setText(info.getLivePlace());
                        }
                        boolean isPraised = info.getIsThumbed().equals("1");
                        if (info.getGender().equals("2")) {
                            ll_age.setBackgroundColor(getResources().getColor(R.color.woman_bg));
                        }else if (info.getGender().equals("1")) {
                            ll_age.setBackgroundColor(getResources().getColor(R.color.man_bg));
                        }
                        qianming.setText(info.getContent());
                        title.setText(info.getNickName());
                        // The relation lookup searches by nickname, so it can only start once the
                        // user info has arrived. Chaining it here sets that order.
                        getRelationShip(info.getNickName());
                        age.setText(info.getAge());
                        break;
                    case TYPE_PRAISE:
                        // The flag flips only after the server confirms the toggle, then the count
                        // follows. For example, a flag of "0" with a count of 5 sends isThumb "1".
                        // On success the flag becomes "1" and the count 6, and the next tap sends
                        // "0" and brings the count back to 5.
                        mUserInfo.setIsThumbed(mUserInfo.getIsThumbed().equals("0") ? "1" : "0");
                        if (mUserInfo.getIsThumbed().equals("1")) {
                            mPraiseCount++;
                        }else {
                            mPraiseCount--;
                        }
                        mTvPraisedCount.setText(new StringBuilder().append(mPraiseCount).toString());
                        break;
                    case TYPE_PRAISE_COUNT:
                        JSONObject temObject = new JSONObject(description);
                        // optInt falls back to 0 when "content" is missing or not numeric.
                        mPraiseCount = temObject.optInt("content", 0);
                        mTvPraisedCount.setText(new StringBuilder().append(mPraiseCount).toString());
                        break;
                    case TYPE_RELATION_TYPE:
                        // The search can return several users with a matching name, so the entry
                        // is matched by userId, and the first match ends the loop.
                        Type listType = new TypeToken<List<FriendInfo>>(){}.getType();
                        JSONObject relation = new JSONObject(description);
                        List<FriendInfo> friends = new Gson().fromJson(relation.getString("content"), listType);
                        for (FriendInfo temp : friends) {
                            if (temp.getUserId().equals(mOtherUserId)) {
                                mRelationFlag = temp.getFriendStatus();
                                if (mRelationFlag.equals("3")) {
                                }else {
                                }
                                break;
                            }
                        }
                        
                        break;
                }
            }

            @Override
            public void onErrorResult(String description, int type) throws JSONException {
                // Only a failed user-info load closes the screen. Other failed requests leave it
                // open as it is.
                if (type == TYPE_USER_INFO) {
                    finish();
                }
            }
        });
    }

    /**
     * Sends the viewed user's id together with the signed-in user's id from SharedPresUtil.
     */
    private void getUserInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", mOtherUserId);
            object.put("myUserId", SharedPresUtil.getInstance().getUserId());
            mHttp.jsonRequest(TYPE_USER_INFO, object.toString(), "http://api.server.example/app/interfaces/getUserInfo.do", false, "正在加载……");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPraisedCount() {
        JSONObject object = new JSONObject();;
        try {
            object.put("userId", mOtherUserId);
            mHttp.jsonRequest(TYPE_PRAISE_COUNT, object.toString(), "http://api.server.example/app/interfaces/getThumbCount.do", false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A blocking POST that sends the id both in the query and as a JSON body, then decodes the 200
     * response body into a Bitmap. It must not run on the main thread, because execute waits for
     * the server.
     */
    private void getQrCode() {
        JSONObject codeImage = new JSONObject();
        try {
            codeImage.put("userId", mOtherUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String path = "http://api.server.example/app/interfaces/getQRCodeImage.do?userId="
                    + URLEncoder.encode(String.valueOf(mOtherUserId), "UTF-8");
            HttpPost httpRequest = new HttpPost(path);
            StringEntity requestEntity = new StringEntity(codeImage.toString(), "UTF-8");
            httpRequest.setEntity(requestEntity);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                final InputStream inputStream = httpResponse.getEntity().getContent();
                final Bitmap bm = BitmapFactory.decodeStream(inputStream);
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the opposite of the current isThumbed flag. mUserInfo is left unchanged here and is
     * updated in the TYPE_PRAISE success branch.
     */
    private void praiseOrNot()  {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", SharedPresUtil.getInstance().getUserId());
            object.put("thumbUserId", mOtherUserId);
            object.put("isThumb", mUserInfo.getIsThumbed().equals("0") ? "1" : "0"); //0不点赞 1点赞
            mHttp.jsonRequest(TYPE_PRAISE, object.toString(), "http://api.server.example/app/interfaces/thumbUser.do", true, "正在提交……");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for the first page only (beginId "0", count "20") of the signed-in user's friends that
     * match the name. If the viewed user is not among those 20 results, mRelationFlag stays null.
     */
    private void getRelationShip(String name) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", SharedPresUtil.getInstance().getUserId());
            object.put("str", name);
            object.put("beginId", "0");
            object.put("count", "20");
            mHttp.jsonRequest(TYPE_RELATION_TYPE, object.toString(), "http://api.server.example/app/interfaces/searchFriend.do", true, "正在加载……");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Umeng session tracking. The onResume and onPause calls are kept paired so each visit is
     * measured.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
