/*
 * Lets the user pick a place of residence as a "province-city-county" string, taken either from
 * the device location or by drilling down through three list levels, and then saves it to the
 * server or hands it back to the caller. Field tip tracks the list level. Each item click refills
 * showData with the next level, extends livePlace, and notifies the adapter. Province data is kept
 * in the static YaobaValue.provinceData, which the GETZONELIST response fills and later clicks
 * reuse. modifityArea needs exactly three dash-separated parts before it returns the area or posts
 * a MODIFYINFO request.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.TextListAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.CityList;
import com.ixrotor.yaoba.bean.ProvinceList;
import com.ixrotor.yaoba.tool.BDLocationHelper;
import com.ixrotor.yaoba.tool.BDLocationHelper.LocationResultListener;
import com.ixrotor.yaoba.tool.YaobaValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpUtils and actionBar are not declared here, so they are inherited from HttpBaseActivity.
 * Responses come back through onSuccessResult and onErrorResult, with the request constant as the
 * type.
 */
public class DomicileActivity extends HttpBaseActivity implements OnClickListener {
	
	private RelativeLayout relativeArea;
	private RelativeLayout relativeCountry;
	private LinearLayout linearMyLocation;
	private ListView areaLv;
	private TextView mTextViewLocation;		//我当前的位置
	private TextListAdapter adapter;	
	private TextView mTextViewArea;
	private ImageView mImageViewBack;
	private TextView mTextViewTitle;
	private TextView mTextViewSave;
	/**
	 * The list the adapter displays; every level change clears and refills this same list and then
	 * calls notifyDataSetChanged.
	 */
	private List<String> showData = new ArrayList<String>();

	/**
	 * Holds the last located "province-city-district" text, or the placeholder label text before
	 * any fix; modifityArea compares it with the label.
	 */
	private String strMyLocation;
	private TextView mTextViewCountry;
	private int tip = 0; // 目前在哪级界面等于0为省界面等于1为市界面，等于2为县城
	private String strUserId = null;
	/**
	 * Request type constants passed to jsonRequest and matched again in onSuccessResult.
	 */
	private static final int MODIFYINFO = 0;
	private static final int GETZONELIST = 1;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	/**
	 * Starts empty, and "".split("-") has length 1, so modifityArea rejects a save until three
	 * parts have been chosen.
	 */
	private String livePlace = "";
	private String area = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		linearMyLocation = (LinearLayout)findViewById(R.id.lv_domicile_position);
		relativeArea = (RelativeLayout) findViewById(R.id.lv_area);	//地区row
		relativeCountry = (RelativeLayout) findViewById(R.id.lv_county);
		mTextViewArea = (TextView) findViewById(R.id.tv_area);
		
		linearMyLocation.setVisibility(View.VISIBLE);
		linearMyLocation.setOnClickListener(locationClickListener);
		relativeCountry.setOnClickListener(changeCountryClick);
		
		//获取userID
		SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Null when no id is stored; the value is sent as userId in the modify request.
		strUserId = userInfo.getString("userid", null);
		
		//初始化显示
		mTextViewLocation = (TextView) findViewById(R.id.tv_myLocation);
		mTextViewLocation.setText("使用当前位置");
		// Before any fix, strMyLocation equals the label text, so the equality test in
		// modifityArea holds.
		strMyLocation = mTextViewLocation.getText().toString();
		
		
		// Starts a location lookup when the screen is built; each reported result replaces the
		// label and strMyLocation with "province-city-district".
		BDLocationHelper helper = new BDLocationHelper(new LocationResultListener() {

			@Override
			public void setLatAndLng(String strLat, String strLng, BDLocation location) {
				if (strLat != "-1") {
					try {
						strMyLocation = location.getProvince() + "-" + location.getCity() + "-"
								+ location.getDistrict();
						mTextViewLocation.setText(strMyLocation);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		helper.start();
		
		// The area label shows the caller's "livePlace" extra, which also seeds area; without the
		// extra it shows the current strMyLocation text.
		if(getIntent().getStringExtra("livePlace") != null){
			area = getIntent().getStringExtra("livePlace");
			mTextViewArea.setText(area);
		}else{
			mTextViewArea.setText(strMyLocation);
		}
		
		mTextViewLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the label uses its text as livePlace: a located "A-B-C" passes the
				// three-part check, and the placeholder text fails it.
				livePlace = mTextViewLocation.getText().toString();
				modifityArea();
			}
		});
		
		// The back, title and save views are looked up in the action bar's custom view, not in the
		// activity layout.
		View v = actionBar.getCustomView();
		mImageViewBack = (ImageView) v.findViewById(R.id.top1_back);
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DomicileActivity.this.finish();
			}
		});
		mTextViewTitle = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewTitle.setText(R.string.domicile);
		mTextViewSave = (TextView) v.findViewById(R.id.rightTxt);
		mTextViewSave.setVisibility(View.VISIBLE);
		mTextViewSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves whatever livePlace holds at that moment; a half-finished choice such as
				// "P-C" is rejected by modifityArea.
				modifityArea();
			}
		});
		areaLv = (ListView) findViewById(R.id.areaLv);
		adapter = new TextListAdapter(this, showData);
		areaLv.setAdapter(adapter);
		areaLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Level 0: a province click resets livePlace to that name and stores its cities in
				// YaobaValue.cityData, which level 1 indexes by the clicked position.
				if (tip == 0) {
					livePlace = YaobaValue.provinceData.get(arg2).getProvinceName();
					List<CityList> ci = YaobaValue.provinceData.get(arg2).getCities();
					YaobaValue.cityData = ci;
					showData.clear();
					for (int i = 0; i < ci.size(); i++) {
						showData.add(ci.get(i).getCityName());
					}
					adapter.notifyDataSetChanged();
					tip = 1;
				} else if (tip == 1) {
					livePlace += "-" + YaobaValue.cityData.get(arg2).getCityName();
					List<String> co = YaobaValue.cityData.get(arg2).getCounties();
					showData.clear();
					for (int i = 0; i < co.size(); i++) {
						showData.add(co.get(i));
					}
					adapter.notifyDataSetChanged();
					mTextViewArea.setText(livePlace);
					tip = 2;
				} else {
					livePlace += "-" + showData.get(arg2);
					showData.clear();
					tip = 0;
					adapter.notifyDataSetChanged();
					mTextViewArea.setText(livePlace);
				}
			}
		});
		relativeArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on the area row always restarts at provinces. It uses the cached
				// provinceData when it is non-empty and requests the zone list otherwise.
				tip = 0;
				if (YaobaValue.provinceData.size() != 0) {
					showData.clear();
					for (int i = 0; i < YaobaValue.provinceData.size(); i++) {
						showData.add(YaobaValue.provinceData.get(i).getProvinceName());
					}
					adapter.notifyDataSetChanged();
				} else {
					GetZoneList();
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {

	}
	
	/**
	 * Shown for the country row, which offers no selection.
	 */
	OnClickListener changeCountryClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(DomicileActivity.this, "抱歉！目前该软件只针对中国开放使用！", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * 获取省数据
	 */
	private void GetZoneList() {
		// The zone list request sends an empty JSON object "{}" as its body.
		JSONObject getZoneListData = new JSONObject();
		httpUtils.jsonRequest(GETZONELIST, getZoneListData.toString(), "http://app-server.example/app/interfaces/getZoneList.do", true, "正在获取中...");
	}

	private void modifityArea() {
		// "P-C-X" splits into 3 parts and passes; "P-C" (2 parts) and the placeholder (1 part) get
		// the toast.
		if (livePlace.split("-").length != 3) {
			Toast.makeText(this, "请选择完整地址", Toast.LENGTH_SHORT).show();
		} else if (getIntent().getBooleanExtra("fromCommonweal", false)) {
			this.backArea();
		} else if(strMyLocation.equals(mTextViewLocation.getText().toString())){
			JSONObject modifityData = new JSONObject();
			try {
				modifityData.put("userId", strUserId);
				modifityData.put("livePlace", livePlace);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpUtils.jsonRequest(MODIFYINFO, modifityData.toString(), "http://app-server.example/app/interfaces/modifyInfo.do", true, "请稍后...");
		}else{
			JSONObject modifityData = new JSONObject();
			try {
				modifityData.put("userId", strUserId);
				modifityData.put("livePlace", mTextViewLocation.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpUtils.jsonRequest(MODIFYINFO, modifityData.toString(), "http://app-server.example/app/interfaces/modifyInfo.do", true, "请稍后...");
		}
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case MODIFYINFO:
			try {
				JSONObject jsona = new JSONObject(response);
				String code = jsona.getString("code");
				// On "GOOD" the screen returns RESULT_OK with an empty Intent, finishes, and has
				// LocationApplication reload the user info; any other code does nothing visible.
				if (code.equals("GOOD")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					LocationApplication.getInstance().getUserInfo();
				}
			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GETZONELIST:
			Log.e("",response);
			try {
				// Parses content[] of provinces, each with cities[], each with counties[] of
				// countyName objects. Province names go into showData in the same order as
				// provinceData, so list positions line up for item clicks.
				JSONObject jsona = new JSONObject(response);
				String code = jsona.getString("code");
				if (code.equals("GOOD")) {
					showData.clear();
					JSONArray content = jsona.getJSONArray("content");
					for (int i = 0; i < content.length(); i++) {
						JSONObject jsonb = content.getJSONObject(i);
						ProvinceList province = new ProvinceList();
						province.setProvinceName(jsonb.getString("provinceName"));
						showData.add(jsonb.getString("provinceName"));
						List<CityList> citiesData = new ArrayList<CityList>();
						JSONArray cities = jsonb.getJSONArray("cities");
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
						// Appends to the static list without clearing it, so later area clicks on
						// any screen reuse this data without a request.
						YaobaValue.provinceData.add(province);
					}
				}
				// Runs for every code, although showData only changes on "GOOD".
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// Errors from both request types only show the description.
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
	OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			DomicileActivity.this.finish();
		}
	};
	
	/**
	 * 点击定位
	 */
	OnClickListener locationClickListener = new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// Tapping the location row starts a new lookup, which refreshes strMyLocation and the
			// label as on creation.
			new BDLocationHelper(new LocationResultListener() {

				@Override
				public void setLatAndLng(String strLat, String strLng, BDLocation location) {
					if(strLat != "-1"){
						try {
							strMyLocation = location.getProvince() + "-" + location.getCity() + "-"
									+ location.getDistrict();
							mTextViewLocation.setText(strMyLocation);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	};

	/**
	 * 保存公益信息页面 livePlace
	 */
	private void backArea() {
		// Returns livePlace to the caller under the "area" extra with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("area", livePlace);
		setResult(RESULT_OK, intent);
		finish();
	}

	
}
