/*
 * Shows the goods type list fetched from the server through a TypeAdapter, in one of two modes
 * chosen by the isNeed extra. With isNeed true, a footer row is added whose button opens
 * SearchResultActivity for the first type whose process type is "2". Otherwise, the header title
 * text is replaced. getTypeList runs once in onCreate and appends the server's content array to
 * mList, but only when the response code is GOOD.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.TypeAdapter;
import com.ixrotor.yaoba.bean.SearchParam;
import com.ixrotor.yaoba.bean.TypeInfo;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeListActivity extends Activity {
    /**
     * Filled only by getTypeList's success callback; the footer button reads it, so before the
     * response arrives it is empty.
     */
    private ArrayList<TypeInfo> mList;
    private TypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        // Defaults to false when the extra is absent, which takes the else branch and sets the
        // title.
        boolean isNeed = getIntent().getBooleanExtra("isNeed", false);
        if (isNeed) {
            View view = getLayoutInflater().inflate(
                    R.layout.footer_nearby_car, listView, false);
            listView.addFooterView(view);
            listView.setFooterDividersEnabled(false);
            TextView tvNearbyCar = (TextView) view
                    .findViewById(R.id.tv_nearby_car);
            tvNearbyCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchParam info = new SearchParam();
                    String type = "";
                    // Takes the type of the first item whose process type is "2". If none matches,
                    // or the list is still empty, type stays an empty string and the search is
                    // sent with it.
                    for (TypeInfo item : mList) {
                        if (item.getProcessType().equals("2")) {
                            type = item.getType();
                            break;
                        }
                    }
                    info.setType(type);
                    info.setTypeName("附近顺风车");
                    // Order type "1" and the fixed type name are set for every search started from
                    // the footer.
                    info.setOrderType("1");
                    Intent intent = new Intent(TypeListActivity.this,
                            SearchResultActivity.class);
                    intent.putExtra("searchInfo", info);
                    intent.putExtra("nearbyCar", true);
                    startActivity(intent);
                }
            });
        } else {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText("我要送");
        }
        mList = new ArrayList<>();
        // The adapter receives the same isNeed flag that chose between the footer and the title
        // above.
        mAdapter = new TypeAdapter(mList, this, isNeed);
        listView.setAdapter(mAdapter);

        getTypeList();
    }

    private void getTypeList() {
        JsonRequestCallback requestCallback = new JsonRequestCallback() {
            @Override
            public void onSuccessResult(String result, int requestID)
                    throws JSONException {
                JSONObject object = new JSONObject(result);
                String code = object.getString("code");
                // Any other code is ignored silently: the list stays as it was and no toast is
                // shown.
                if (code.equals("GOOD")) {
                    Type type = new TypeToken<List<TypeInfo>>() {
                    }.getType();
                    List<TypeInfo> tmpList = new Gson().fromJson(
                            object.getString("content"), type);
                    mList.addAll(tmpList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResult(String errorMsg, int requestID)
                    throws JSONException {
                // Request errors surface only as a short toast showing the error message.
                Toast.makeText(TypeListActivity.this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            }
        };

        HttpRequestUtils requestUtils = new HttpRequestUtils(this,
                requestCallback);
        Object hObject = new Object();
        requestUtils.jsonRequest(0, hObject.toString(),
                "http://a.example/app/interfaces/getGoodsTypes.do", true, "正在加载……");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so that analytics records each visible session
        // of this screen.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
