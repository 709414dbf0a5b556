/*
 * Lets the user pick a hometown by drilling from province to city to county in a single ListView,
 * building the answer as a "province-city-county" string. The tip field tracks the current level,
 * and showData is the one list the adapter renders; each level clears and refills it. Province
 * data lives in the static YaobaValue.provinceData and is fetched from the server only when it is
 * empty. The save button requires all three parts. It then either hands the string back to the
 * caller, or posts it through httpUtils and finishes when the response has code "GOOD". The base
 * HttpBaseActivity supplies actionBar, httpUtils and the result callbacks, which are routed by the
 * request-type constants.
 */
package com.ixrotor.yaoba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.TextListAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.CityList;
import com.ixrotor.yaoba.bean.ProvinceList;
import com.ixrotor.yaoba.tool.YaobaValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改家乡
 * 
 */
public class HomeTownActivity extends HttpBaseActivity {
	private ImageView mImageViewBack;
	
	private TextView mTextViewTitle, mTextViewSave, mTextViewCountry,mTextViewArea;
	private RelativeLayout relativeCountry, relativeArea;

	/**
	 * Request types passed to httpUtils; onSuccessResult switches on them to tell the two
	 * responses apart.
	 */
	private static final int MODIFYINFO = 0;
	private static final int GETZONELIST = 1;
	
	//选择的地区，原有的家乡
	private String hometown = "";
	/**
	 * The current hometown received through the "homeland" extra, used to skip saving an unchanged
	 * value.
	 */
	private String area = "";
	
	private ListView areaLv;
	private TextListAdapter adapter;
	
	private String strUserId = null;
	//判断选择第几个列表
	private int tip = 0;
	
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place and then
	 * followed by notifyDataSetChanged.
	 */
	private List<String> showData = new ArrayList<String>();

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The custom action bar view comes from the layout returned by setCustomTop().
		View v = actionBar.getCustomView();

		mImageViewBack = (ImageView) v.findViewById(R.id.top1_back);
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTextViewTitle = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewTitle.setText(R.string.hometown);

		mTextViewSave = (TextView) v.findViewById(R.id.rightTxt);
		mTextViewSave.setVisibility(View.VISIBLE);
		mTextViewSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifityArea();
			}
		});

		relativeCountry = (RelativeLayout) findViewById(R.id.lv_county);
		mTextViewArea = (TextView) findViewById(R.id.tv_area);
		
		relativeCountry.setOnClickListener(changeCountryClick);
		areaLv = (ListView) findViewById(R.id.areaLv);
		adapter = new TextListAdapter(HomeTownActivity.this, showData);
		areaLv.setAdapter(adapter);
		
		areaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position maps into provinceData because showData was filled from it in the
				// same order. Choosing a province overwrites hometown, so each pass starts a fresh
				// string.
				if(tip == 0){
					hometown = YaobaValue.provinceData.get(arg2).getProvinceName();
					List<CityList> ci = YaobaValue.provinceData.get(arg2).getCities();
					
					// The chosen province's cities are cached statically so the next tap can index
					// them by position.
					YaobaValue.cityData = ci;
					showData.clear();
					for(int i = 0; i < ci.size(); i++){
						showData.add(ci.get(i).getCityName());
					}
					adapter.notifyDataSetChanged();
					tip = 1;
				}else if(tip == 1){
					// Appends the city, for example turning "A" into "A-B".
					hometown = hometown + "-" + YaobaValue.cityData.get(arg2).getCityName();
					List<String> co = YaobaValue.cityData.get(arg2).getCounties();
					showData.clear();
					for(int i = 0; i < co.size(); i++){
						showData.add(co.get(i));
					}
					adapter.notifyDataSetChanged();
					mTextViewArea.setText(hometown);
					tip = 2;
				}else{
					// Appends the county, giving for example "A-B-C"; the list empties and the
					// level returns to provinces.
					hometown = hometown + "-" + showData.get(arg2);
					showData.clear();
					tip = 0;
					adapter.notifyDataSetChanged();
					mTextViewArea.setText(hometown);
				}
				
			}
		});
		relativeCountry = (RelativeLayout) findViewById(R.id.lv_county);
		relativeArea = (RelativeLayout) findViewById(R.id.lv_area);
		relativeArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts at the province level; hometown keeps its old value until a province is
				// tapped.
				tip = 0;
				if(YaobaValue.provinceData.size() != 0){
					showData.clear();
					for(int i = 0; i < YaobaValue.provinceData.size(); i++){
						showData.add(YaobaValue.provinceData.get(i).getProvinceName());
					}
					adapter.notifyDataSetChanged();
				}else{
					// The province list appears only when the GETZONELIST response arrives.
					GetZoneList();
				}
			}
		});
		
		// Shows the existing hometown if the caller passed one; otherwise it shows the empty
		// selection.
		if(getIntent().getStringExtra("homeland") != null){
			area = getIntent().getStringExtra("homeland");
			mTextViewArea.setText(area);
		}else{
			mTextViewArea.setText(hometown);
		}

		SharedPreferences share = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		strUserId = share.getString("userid", null);
		
	}
	
	/**
	 * 从服务器获取省市县列表
	 */
	private void GetZoneList() {
		// The zone list request sends an empty JSON object.
		JSONObject getZoneListData = new JSONObject();
		httpUtils.jsonRequest(
				GETZONELIST,
				getZoneListData.toString(),
				"http://api.example/svc/interfaces/getZoneList.do",
				true, "正在获取中。。。");
	}
	
	
	// 改变国家按钮
	View.OnClickListener changeCountryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(HomeTownActivity.this, "抱歉！目前该软件只针对中国开放使用！", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 选择地区后修改个人信息
	 */
	private void modifityArea() {
		// Exactly three dash-separated parts are required. For example, "A-B" splits into 2 and
		// only shows the toast.
		if (hometown.split("-").length != 3) {
			Toast.makeText(this, "请选择完整地址", Toast.LENGTH_SHORT).show();
		} else {
			// When started with "fromCommonweal", the choice goes back to the caller and the
			// server is not contacted.
			if(getIntent().getBooleanExtra("fromCommonweal", false)){
				backArea();
			}else{
				// If the stored value already ends with the selection, this counts as unchanged
				// and no request is sent.
				if(area.endsWith(hometown)){
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					JSONObject modifityData = new JSONObject();
					try {
						modifityData.put("userId", strUserId);
						modifityData.put("homeland", hometown);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					httpUtils.jsonRequest(MODIFYINFO, modifityData.toString(),
							"http://api.example/svc/interfaces/modifyInfo.do",
							true, "请稍后。。。");
					
				}
			}		
		}
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case MODIFYINFO:
			try {
				JSONObject jsona = new JSONObject(response);
				String code = jsona.getString("code");
				// Any code other than "GOOD" is ignored without feedback.
				if (code.equals("GOOD")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();

					// finish() does not stop this method, so the user info refresh still runs.
					LocationApplication.getInstance().getUserInfo();
				} 
			}catch (JSONException e1) {
				e1.printStackTrace();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
			
		case GETZONELIST:
			JSONObject json = null;
			Log.e("", response);
			try {
				json = new JSONObject(response);
				String code = json.getString("code");
				if(code.equals("GOOD")){
					// The levels of the nested content array map to the tip levels: provinceName,
					// then cities with cityName, then counties with countyName.
					showData.clear();
					JSONArray content = json.getJSONArray("content");
					for(int i = 0; i < content.length(); i++){
						JSONObject jsonb = content.getJSONObject(i);
						ProvinceList province = new ProvinceList();
						province.setProvinceName(jsonb.getString("provinceName"));
						showData.add(jsonb.getString("provinceName"));
						List<CityList> citiesData = new ArrayList<CityList>();
						
						JSONArray cities =	jsonb.getJSONArray("cities");
						for (int l = 0; l < cities.length(); l++) {
							JSONObject jsonc = cities.getJSONObject(l);
							CityList city = new CityList();
							city.setCityName(jsonc.getString("cityName"));
							
							JSONArray counties = jsonc.getJSONArray("counties");
							 List<String> country = new ArrayList<String>();
							for (int m = 0; m < counties.length(); m++) {
								JSONObject jsond = counties.getJSONObject(m);
								country.add(jsond.getString("countyName"));
							}
							city.setCounties(country);
							citiesData.add(city);
						}
						province.setCities(citiesData);
						// Appended without clearing first; province names go into showData in the
						// same order, which keeps tap positions aligned with provinceData.
						YaobaValue.provinceData.add(province);
					}	
				}
				// The list is notified even when the code is not "GOOD", in which case it stays as
				// it was.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
                System.out.println("Jsons parse error !");
                e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// Every failed request, of either type, only shows the description in a toast.
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
	}

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_hometown;
	}

	/**
	 * Returns the selection in the "area" extra with RESULT_OK and closes the screen.
	 */
	private void backArea(){
		Intent intent = new Intent();
		intent.putExtra("area", hometown);
		setResult(RESULT_OK, intent);
		finish();
	}
}
