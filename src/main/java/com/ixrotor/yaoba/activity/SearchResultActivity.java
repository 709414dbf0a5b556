/*
 * Shows search results in a pull-to-refresh list for the SearchParam passed as "searchInfo". A
 * fresh query resets beginId to "0" and goes through getLocation; this happens on create, after
 * choosing an area or a time order, and on pulling down. getLocation stores the current lat and
 * lng in the param before getSearchResult runs. Pulling up skips the location step and asks for
 * the page after the last shown item's orderId. getSearchResult posts the whole param as Gson JSON
 * to one of two endpoints, and its callback clears the list for a "0" beginId and appends
 * otherwise.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.SearchResultAdapter;
import com.ixrotor.yaoba.bean.SearchParam;
import com.ixrotor.yaoba.bean.SearchResultItem;
import com.ixrotor.yaoba.customview.SelectAreaPop;
import com.ixrotor.yaoba.customview.TimerOrderPop;
import com.ixrotor.yaoba.tool.BDLocationHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends Activity {

  private PullToRefreshListView mPullView;

  private SearchResultAdapter mAdapter;

  private ArrayList<SearchResultItem> mList;

  private HttpRequestUtils mHttp;

  private SearchParam mParam;

  private LinearLayout mLlSelectOrder;
  private TextView mTvOrder;

  private LinearLayout mLlSelectArea;
  private TextView mTvArea;

  private LinearLayout mLlTopOptions;

  private ImageView mIvBack;

  /**
   * Set from the "nearbyCar" extra; when true, the area and order filters are hidden and a failed
   * location ends the screen.
   */
  private boolean mNearbyCar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_result);
    mIvBack = (ImageView) findViewById(R.id.iv_back);
    TextView tvTitle = (TextView) findViewById(R.id.tv_title);
    mLlTopOptions = (LinearLayout) findViewById(R.id.ll_top_options);
    mLlSelectArea = (LinearLayout) findViewById(R.id.ll_select_area);
    mTvArea = (TextView) findViewById(R.id.tv_area);
    mLlSelectOrder = (LinearLayout) findViewById(R.id.ll_select_order);
    mTvOrder = (TextView) findViewById(R.id.tv_order);
    mPullView = (PullToRefreshListView) findViewById(R.id.list_view);
    mPullView.setMode(PullToRefreshBase.Mode.BOTH);
    mList = new ArrayList<SearchResultItem>();
    mAdapter = new SearchResultAdapter(mList, this);
    mPullView.setAdapter(mAdapter);
    registerListeners();
    mParam = getIntent().getParcelableExtra("searchInfo");
    // The search string becomes the title when present, otherwise the category's type name.
    if (TextUtils.isEmpty(mParam.getStr())) {
      tvTitle.setText(mParam.getTypeName());
    } else {
      tvTitle.setText(mParam.getStr());
    }
    mNearbyCar = getIntent().getBooleanExtra("nearbyCar", false);
    if (mNearbyCar) {
      mLlTopOptions.setVisibility(View.GONE);
    }
    getLocation();
  }

  private void registerListeners() {
    View.OnClickListener listener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.iv_back:
            finish();
            break;
          case R.id.ll_select_area:
            new SelectAreaPop(SearchResultActivity.this, new SelectAreaPop.AreaListener() {

              @Override
              public void onClicked(String area) {
                // An empty area clears the filter and restores the default label.
                if (area.equals("")) {
                  mTvArea.setText("地理筛选");
                } else {
                  if (area.contains("全部")) {
                    // Values containing "全部" lose their last three characters (a 6-character value
                    // keeps its first 3), and that trimmed text is both shown and sent; other
                    // values show only StringUtils.getCity's result while the full value is sent.
                    area = area.substring(0, area.length() - 3);
                    mTvArea.setText(area);
                  } else {
                    mTvArea.setText(StringUtils.getCity(area));
                  }
                }
                mParam.setArea(area);
                mParam.setBeginId("0");
                getLocation();
              }
            }).showAsDropDown(mLlSelectArea);
            break;
          case R.id.ll_select_order:
            new TimerOrderPop(SearchResultActivity.this, new TimerOrderPop.OrderListener() {

              @Override
              public void clicked(String orderFlag) {
                // "0" is shown as descending; any other flag is shown as ascending and still sent
                // as given.
                if (orderFlag.equals("0")) {
                  mTvOrder.setText("时间降序");
                } else {
                  mTvOrder.setText("时间升序");
                }
                mParam.setOrderType(orderFlag);
                mParam.setBeginId("0");
                getLocation();
              }
            }).showAsDropDown(mLlSelectOrder, 0, 3);
            break;

          default:
            break;
        }
      }
    };
    mIvBack.setOnClickListener(listener);
    mLlSelectArea.setOnClickListener(listener);
    mLlSelectOrder.setOnClickListener(listener);

    mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mParam.setBeginId("0");
        getLocation();
      }

      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mList.isEmpty()) {
          mParam.setBeginId("0");
        } else {
          // The last item's orderId acts as a cursor for the next page; an empty list starts from
          // "0" instead, which also makes the callback clear the list.
          mParam.setBeginId(mList.get(mList.size() - 1).getOrderId());
        }
        getSearchResult();
      }
    });
    mPullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks at position 0 are ignored, and other positions are shifted down by one to index
        // mList.
        if (position != 0) {
          position = position - 1;
          if (LoginCheck.isLogined(SearchResultActivity.this)) {
            SearchResultItem item = mList.get(position);
            // The user's own result opens their personal page; anyone else's opens
            // OtherInfoActivity with that user's id.
            if (SharedPresUtil.getInstance().getUserId().equals(item.getUserId())) {
              startActivity(new Intent(SearchResultActivity.this, PersonnalActivity.class));
            } else {
              Intent intent = new Intent(SearchResultActivity.this, OtherInfoActivity.class);
              intent.putExtra("otherUserId", item.getUserId());
              startActivity(intent);
            }
          }
        }
      }
    });
  }

  private void getLocation() {
    new BDLocationHelper(new BDLocationHelper.LocationResultListener() {

      @Override
      public void setLatAndLng(String lat, String lng, BDLocation location) {
        // A lat of "-1" marks a failed fix; only the nearby-car search gives up on it, and other
        // searches still send the values.
        if (mNearbyCar && lat.equals("-1")) {
          Toast.makeText(SearchResultActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
          finish();
        } else {
          mParam.setLng(lng);
          mParam.setLat(lat);
          getSearchResult();
        }
      }
    }).start();
  }

  private void getSearchResult() {
    // One HttpRequestUtils with one callback is built on first use and reused for every later
    // request.
    if (mHttp == null) {
      JsonRequestCallback callback = new JsonRequestCallback() {

        @Override
        public void onSuccessResult(String response, int type) throws JSONException {
          // Called first so the refresh indicator stops even if parsing the reply throws.
          mPullView.onRefreshComplete();
          JSONObject object = new JSONObject(response);
          Type listType = new TypeToken<List<SearchResultItem>>() {
          }.getType();
          List<SearchResultItem> tmpList = new Gson().fromJson(object.getString("content"), listType);
          // beginId is read when the reply arrives: "0" means a fresh query whose results replace
          // the list, and anything else is a next page appended below.
          if (mParam.getBeginId().equals("0")) {
            mList.clear();
          }
          mList.addAll(tmpList);
          mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResult(String desc, int type) throws JSONException {
          mPullView.onRefreshComplete();
          Toast.makeText(SearchResultActivity.this, desc, Toast.LENGTH_SHORT).show();
        }
      };
      mHttp = new HttpRequestUtils(this, callback);
    }
    // fromHome 1 chooses the home page search endpoint and any other value the general goods
    // search; both send the same JSON body.
    if (mParam.getFromHome() == 1) {
      mHttp.jsonRequest(0, new Gson().toJson(mParam), "http://server.example/app/interfaces/searchHomePageGoods.do", false, "");
    } else {
      mHttp.jsonRequest(0, new Gson().toJson(mParam), "http://server.example/app/interfaces/searchGoods.do", false, "");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the onPause call below so the analytics library can time each visit to this
    // screen.
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
