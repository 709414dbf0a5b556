/*
 * Lets a logged-in user publish a "want", which is a text description plus one of five categories,
 * and then opens a share screen for it. Tapping a category panel highlights it and stores its code
 * in category. Tapping publish validates the input and chains two network calls: getneed sends the
 * GETNEED request through shttp, fills scontect from the reply and calls publish. publish shows a
 * progress dialog via handler and sends the PUBLICSH request through mHttp. The PUBLICSH reply
 * supplies the want's id, which goes with scontect to ShareWantDialog, and any later return to
 * this screen finishes it.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.GoodsInfo;
import com.ixrotor.yaoba.bean.UserInfo;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发布想要
 */
public class WantActivity extends Activity implements JsonRequestCallback, View.OnClickListener {
    private TextView back;
    private EditText goods;//想要的宝贝描述
    /**
     * Server category code sent as "type". It stays null until a category panel is tapped, and the
     * publish button refuses to go on while it is null or empty.
     */
    private String category = null;//物品类别
    private View parentView;

    private LinearLayout ll_book, ll_cloths, ll_electic, ll_dately, ll_car, ll_pulish;
    private static final int TAKE_PICTURE = 1;// 拍照
    private HttpRequestUtils mHttp;// 网络
    private HttpRequestUtils shttp;
    /**
     * Request flags passed to jsonRequest and handed back to the callbacks, which switch on them;
     * each callback acts only on its own flag.
     */
    private static final int PUBLICSH = 0x01, GETNEED = 0x02;//发布，展示分享
    private String content;
    private String goodId;//想要ID接口返回
    private GoodsInfo goodsInfo;
    /**
     * Share text built from the GETNEED reply with the user's description inserted; it is read
     * when starting ShareWantDialog.
     */
    private String scontect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentView = getLayoutInflater().inflate(R.layout.publish_want, null);
        setContentView(parentView);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onRestart() {
        // Any return to this activity after it was stopped, such as coming back from
        // ShareWantDialog after a publish, sets the shared flag and closes the form instead of
        // showing it again.
        ShareWantDialog.isShareWant = true;
        finish();
        super.onRestart();
    }

    /**
     * @desc 回调的接口，处理回调的数据
     */
    private void initCallback() {

        // initCallback runs on every publish tap, so each tap replaces mHttp with a new instance.
        // Only the PUBLICSH flag is handled; other flags fall to default and are ignored.
        mHttp = new HttpRequestUtils(this, new JsonRequestCallback() {

            @Override
            public void onSuccessResult(String result, int flag) throws JSONException {

                switch (flag) {
                    case PUBLICSH:
                    /*发布宝贝*/
                        JSONObject pobject = new JSONObject(result);
                        // A code of "GOOD" means success and "content" then holds the new want's
                        // id; any other code shows "content" as a toast.
                        if (pobject.getString("code") != null && pobject.getString("code").equals("GOOD")) {

                            goodId = pobject.getString("content");
                            proDialog.dismiss();
                            ShareWantActivity.iscreate = false;

                            // scontect is filled only by the GETNEED callback, which sends this
                            // publish, so it holds this want's share text.
                            UserInfo user = LocationApplication.getInstance().getAccountInfo();
                    /*前往分享想要的界面*/
                            Intent mintent = new Intent(WantActivity.this, ShareWantDialog.class);
                            mintent.putExtra("mGoodsId", goodId);
                            mintent.putExtra("mShareTitle", user.getNickName());
                            mintent.putExtra("mShareContent", scontect);
                            startActivity(mintent);

                        } else {
                            Toast.makeText(WantActivity.this, pobject.getString("content"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onErrorResult(String error, int flag) throws JSONException {
                // On a failed publish request the error text is shown and the progress dialog is
                // closed when it is showing.
                Toast.makeText(WantActivity.this, error, Toast.LENGTH_SHORT).show();
                if (proDialog.isShowing()) {
                    proDialog.dismiss();
                }
            }

        });

    }

    /**
     * Created by handler on message 2 and dismissed by the PUBLICSH callbacks or by message -1; it
     * is null until the first publish.
     */
    ProgressDialog proDialog;
    private boolean isInterrupted;
    /**
     * Built during activity construction on the main thread, so the dialog work below runs on the
     * UI thread. Message 2 shows the publishing dialog, message -1 dismisses it, and other values
     * do nothing.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                proDialog = ProgressDialog.show(WantActivity.this, "提示", "正在为您发布，请稍后。。。");
                // Back can cancel the dialog, but taps outside it cannot; a cancel sets
                // isInterrupted.
                proDialog.setCancelable(true);
                proDialog.setCanceledOnTouchOutside(false);
                proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        isInterrupted = true;
                    }
                });
            }
            if (msg.what == -1) {
                proDialog.dismiss();
            }
        }

    };

    /**
     * @desc 初始化控件
     */
    private void initView() {
        // The five category panels, the publish button and back all use onClick. Ids map as
        // ll_cloths to want_ll_mobile, ll_electic to want_ll_ticket, ll_dately to want_ll_card and
        // ll_car to want_ll_else.
        ll_book = (LinearLayout) parentView.findViewById(R.id.want_ll_book);
        ll_book.setOnClickListener(this);
        ll_cloths = (LinearLayout) parentView.findViewById(R.id.want_ll_mobile);
        ll_cloths.setOnClickListener(this);
        ll_electic = (LinearLayout) parentView.findViewById(R.id.want_ll_ticket);
        ll_electic.setOnClickListener(this);
        ll_dately = (LinearLayout) parentView.findViewById(R.id.want_ll_card);
        ll_dately.setOnClickListener(this);
        ll_car = (LinearLayout) parentView.findViewById(R.id.want_ll_else);
        ll_car.setOnClickListener(this);
        ll_pulish = (LinearLayout) parentView.findViewById(R.id.want_ll_publish);
        ll_pulish.setOnClickListener(this);
        back = (TextView) parentView.findViewById(R.id.want_back);
        back.setOnClickListener(this);
        goods = (EditText) parentView.findViewById(R.id.want_et);
    }

    /**
     * @desc 调用相机
     */
    public void photo() {
        // 激活相机
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the system camera with request code TAKE_PICTURE, which the result callback
        // receives back.
        startActivityForResult(openCameraIntent, TAKE_PICTURE);

    }

    @Override
    public void onSuccessResult(String result, int flag) throws JSONException {
        JSONObject object = new JSONObject(result);
    }

    @Override
    public void onErrorResult(String error, int flag) throws JSONException {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back clears ShareWantActivity.iscreate before finishing, the same flag the publish
            // success path clears.
            case R.id.want_back://返回
                ShareWantActivity.iscreate=false;
                finish();
                break;
            case R.id.want_ll_book://书籍
                // Each category tap sets its own panel to shape_want_selected and the other four
                // to shape_want_selected1, so one panel looks selected. category is overwritten
                // each time, so the last tap wins.
                ll_book.setBackgroundResource(R.drawable.shape_want_selected);
                ll_cloths.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_electic.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_dately.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_car.setBackgroundResource(R.drawable.shape_want_selected1);
                category = "20";
                break;
            case R.id.want_ll_mobile:
                ll_cloths.setBackgroundResource(R.drawable.shape_want_selected);
                ll_book.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_electic.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_dately.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_car.setBackgroundResource(R.drawable.shape_want_selected1);
                category = "21";
                break;
            case R.id.want_ll_ticket:
                ll_electic.setBackgroundResource(R.drawable.shape_want_selected);
                ll_cloths.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_book.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_dately.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_car.setBackgroundResource(R.drawable.shape_want_selected1);
                category = "22";
                break;
            case R.id.want_ll_card:
                ll_dately.setBackgroundResource(R.drawable.shape_want_selected);
                ll_cloths.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_electic.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_book.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_car.setBackgroundResource(R.drawable.shape_want_selected1);
                category = "24";
                break;

            case R.id.want_ll_else://其他
                ll_car.setBackgroundResource(R.drawable.shape_want_selected);
                ll_cloths.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_electic.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_book.setBackgroundResource(R.drawable.shape_want_selected1);
                ll_dately.setBackgroundResource(R.drawable.shape_want_selected1);
                category = "25";
                break;
            // Order matters here. getneed starts the share-text request after validation, and its
            // reply sends the publish. initCallback must run before publish because publish sends
            // through mHttp, which is only created there.
            case R.id.want_ll_publish://发布
                if (LoginCheck.isLogined(WantActivity.this)) {
                    // The text is trimmed first, so input of only spaces counts as empty and is
                    // rejected below.
                    content = goods.getText().toString().trim();
                    initCallback();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(this, "请输入您想要的宝贝", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(category)) {
                        Toast.makeText(this, "请选择宝贝类型", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    getneed(content);
                } else {
                    // Without a login only this toast is shown and no request is sent.
                    Toast.makeText(WantActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the share text for the given want description and stores the filled-in result in
     * scontect for the share screen, then publishes the want.
     */
    public void getneed(final String con) {
        // A new shttp is built on each call. Its success callback acts only on GETNEED, and only a
        // "GOOD" code leads on to publish; any other code publishes nothing and toasts the raw
        // reply.
        shttp = new HttpRequestUtils(this, new JsonRequestCallback() {

            @Override
            public void onSuccessResult(String result, int flag) throws JSONException {

                switch (flag) {
                    case GETNEED:
                        /*获取分享文案*/
                        JSONObject jsong = new JSONObject(result);
                        if (jsong.getString("code").equals("GOOD")) {

                            JSONObject jsoncontent = jsong.getJSONObject("content");

                            // The returned preferences are discarded; gender is read from the
                            // account info on the next line.
                            WantActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE);
                            UserInfo user = LocationApplication.getInstance().getAccountInfo();
                            // 按性别选择分享文案，并把 xxx 替换为想要的宝贝
                            if (user.getGender().equals("1")) {
                                // A gender of exactly "1" takes share_03 and every other value
                                // takes share_04. The chosen key must exist in content, or
                                // getString throws JSONException.
                                scontect = jsoncontent.getString("share_03");
                                // replaceFirst treats "xxx" as a regex and swaps only its first
                                // match. quoteReplacement keeps $ and \ in the description
                                // literal. For example, "want xxx" with con "a$1" gives "want a$1"
                                // instead of a group-reference error.
                                scontect = scontect.replaceFirst("xxx", Matcher.quoteReplacement(con));
                            } else {
                                scontect = jsoncontent.getString("share_04");
                                scontect = scontect.replaceFirst("xxx", Matcher.quoteReplacement(con));
                            }
                            publish();
                        } else {
                            Toast.makeText(WantActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onErrorResult(String error, int flag) throws JSONException {
                Toast.makeText(WantActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });
        // The share-text request sends an empty JSON object as its body. Its loading dialog keeps the
        // form from a second tap until the publish dialog takes over.
        JSONObject object = new JSONObject();
        shttp.jsonRequest(GETNEED, object.toString(), "http://api.example/app/interfaces/getTextforNeed.do?key=", true, "发布中，请稍后...");
    }


    /**
     * @desc 发布接口
     * @desc 传递参数
     */
    private void publish() {
        // Any exception while building the body or sending is caught and only printed to the stack
        // trace.
        try {
            JSONObject json = new JSONObject();

            // userId comes from stored preferences, type from the chosen category and content from
            // the trimmed description captured in onClick.
            json.put("userId", SharedPresUtil.getInstance().getUserId());
            json.put("type", category);/*类型*/
            json.put("content", content);/*内容*/
            // org.json removes a key when it is put with null, so the three taxi fields are left
            // out of the body rather than sent as null.
            json.put("taxiStart", null);
            json.put("taxiEnd", null);
            json.put("taxiTime", null);
            // lng and lat are sent as the string "-1", not as numbers.
            json.put("lng", "-1");
            json.put("lat", "-1");

            // onClick has already rejected a null or empty category and empty content before
            // getneed leads here, so these checks only add toasts and do not stop the request.
            if (category == null) {
                Toast.makeText(WantActivity.this, "请选择类别", Toast.LENGTH_SHORT).show();
            }
            if (goods.getText().equals("")) {
                Toast.makeText(WantActivity.this, "请输入物品描述", Toast.LENGTH_SHORT).show();
            }
            // sendMessage queues the message, so the dialog appears when the handler runs it on
            // the UI thread, after this method returns.
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            mHttp.jsonRequest(PUBLICSH, json.toString(), "http://api.example/app/interfaces/pushNeedsGoods.do", false, "发布中，请稍后...");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 隐藏键盘
     *
     * @param context
     * @param view
     */
    private void hideInput(Context context, View view) {
        // Hides the soft keyboard for the window that holds view; the flag value 0 asks for no
        // special hide behaviour.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        // Each onResume is paired with MobclickAgent.onPause in onPause so the Umeng library can
        // record visits to this screen.
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

}
