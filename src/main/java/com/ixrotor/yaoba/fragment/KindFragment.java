/*
 * Shows a pull-to-refresh list of volunteers with a search box and a fixed header, loading twenty
 * rows per page from the searchVolunteerList endpoint. onCreateView wires the refresh and row
 * listeners, the search button and the header. It then creates the list and adapter and starts the
 * first load only if they do not exist yet. Pull-down sets mIsRefresh and resets mBeginId to "0";
 * pull-up clears mIsRefresh and continues from the last row's order id. One HttpRequestUtils and
 * callback are built on the first load and reused, and the callback reads mIsRefresh to decide
 * whether to replace or append rows.
 */
package com.ixrotor.yaoba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.CommonwealSearchActivity;
import com.ixrotor.yaoba.activity.VolunteerDetailActivity;
import com.ixrotor.yaoba.adapter.CommonwealAdapter;
import com.ixrotor.yaoba.bean.VolunteerInfo;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KindFragment extends Fragment {

    private PullToRefreshListView mPullView;
    private ArrayList<VolunteerInfo> mList;
    private CommonwealAdapter mAdapter;
    private String mBeginId = "0";
    /**
     * Read in the response callback to decide whether rows replace the list (first load or
     * pull-down) or are appended (pull-up); the cursor value plays no part in that choice here.
     */
    private boolean mIsRefresh = true;

    private HttpRequestUtils mHttp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kind,container,false);
        mPullView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mPullView.setMode(PullToRefreshBase.Mode.BOTH);

        registerListeners();
        final EditText etSearch = (EditText) view.findViewById(R.id.et_search);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonwealSearchActivity.class);
                // Only the trimmed text is passed to the search activity, so an empty box still
                // opens it with an empty key.
                intent.putExtra("key", etSearch.getText().toString().trim());
                startActivity(intent);
            }
        });
        View headerView = inflater.inflate(R.layout.header_for_commonweal, mPullView,false);
        // Header rows of a ListView need AbsListView layout params, so these replace the params
        // produced by inflating against mPullView.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mPullView.getRefreshableView().addHeaderView(headerView);

        // A fragment instance that already holds rows reattaches them and the adapter to the
        // recreated view without reloading.
        if(mList == null) {
            mList = new ArrayList<VolunteerInfo>();
            mAdapter = new CommonwealAdapter(mList, getActivity());
            mPullView.setAdapter(mAdapter);
            getVolunteerList();
        } else {
            mPullView.setAdapter(mAdapter);
        }

        return view;
    }

    private void registerListeners() {
        mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsRefresh = true;
                mBeginId = "0";
                getVolunteerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsRefresh = false;
                if(mList.isEmpty()) {
                    mBeginId = "0";
                } else {
                    mBeginId = mList.get(mList.size()-1).getOrderId();
                }
                getVolunteerList();
            }
        });

        mPullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are not data rows (the pull-to-refresh header and the
                // header added in onCreateView), so position 2 maps to mList index 0.
                if(position>1) {
                    VolunteerInfo info = mList.get(position-2);
                    // 检查是否登录
                    // 如果已经登录，则跳入详情页
                    if(LoginCheck.isLogined(getActivity())){
                        Intent intent = new Intent(getActivity(), VolunteerDetailActivity.class);
                        intent.putExtra("userId", info.getUserId());
                        intent.putExtra("userCertId", info.getUserCertId());
                        intent.putExtra("org", info.getOrg());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void getVolunteerList() {
        // The callback is built only once; it reads mIsRefresh and mList when each response
        // arrives, so reuse always sees their current values.
        if(mHttp == null) {
            JsonRequestCallback call = new JsonRequestCallback() {
                @Override
                public void onErrorResult(String desc, int type) throws JSONException {
                    mPullView.onRefreshComplete();
                    Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccessResult(String jsonStr, int type) throws JSONException {
                    mPullView.onRefreshComplete();
                    Type listType = new TypeToken<List<VolunteerInfo>>(){}.getType();
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    List<VolunteerInfo> tmpList = new Gson().fromJson(jsonObj.getString("content"), listType);
                    if(mIsRefresh){
                        mList.clear();
                    }
                    mList.addAll(tmpList);
                    mAdapter.notifyDataSetChanged();
                }
            };
            mHttp = new HttpRequestUtils(getActivity(),call);
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("beginId",mBeginId);
            // The page size here is 20, and this screen always sends an empty search key.
            jsonObj.put("count","20");
            jsonObj.put("userId", SharedPresUtil.getInstance().getUserId());
            jsonObj.put("key","");
            // The request is sent inside the try block, so if building the body throws, no request
            // goes out and the refresh indicator is left running.
            mHttp.jsonRequest(0, jsonObj.toString(),"http://api.service.example/app/interfaces/searchVolunteerList.do",false,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
