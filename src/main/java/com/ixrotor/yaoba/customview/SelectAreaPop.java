/*
 * Shows a two-column popup: provinces on the left, their cities on the right. Province data live
 * in the shared list YaobaValue.provinceData, which is fetched from the server and parsed the
 * first time any popup needs it. Each popup then shows copies of those provinces, each with an
 * extra "全部" city at the top. A fixed "全部" province always sits at row 0. Picking it reports an
 * empty string, and picking a city reports "province-city". Either way the popup closes.
 */
package com.ixrotor.yaoba.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.CityList;
import com.ixrotor.yaoba.bean.ProvinceList;
import com.ixrotor.yaoba.tool.YaobaValue;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地区的小窗
 *
 */
public class SelectAreaPop extends PopupWindow {
    private Context mContext;
    private LayoutInflater mInflater;
    private ListView mLvProvince;
    private ListView mLvCity;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private List<ProvinceList> mProvinces;
    private List<CityList> mCities;
    private AreaListener mListener;
    /**
     * -1 means no province row is highlighted yet.
     */
    private int mCheckedPos = -1;
    private String mSelectedProvinceName;//当前所选省份名


    public SelectAreaPop(final Context context, AreaListener listener) {
        mContext = context;
        mListener = listener;
        mInflater = LayoutInflater.from(context);
        View contentView = mInflater.inflate(R.layout.pop_select_area, null);
        setContentView(contentView);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // The height is 300 dp converted to pixels. At a density of 3 that is 900 pixels.
        setHeight((int) (context.getResources().getDisplayMetrics().density * 300));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        update();

        mLvProvince = (ListView) contentView.findViewById(R.id.lv_province);
        mLvCity = (ListView) contentView.findViewById(R.id.lv_city);
        mProvinceAdapter = new ProvinceAdapter();
        mCityAdapter = new CityAdapter();

        // mProvinces is always null at this point in the constructor, so both lists are created
        // here. mCities stays empty, and the city column stays blank until a province is picked.
        if (mProvinces == null) {
            mProvinces = new ArrayList<>();
            mCities = new ArrayList<>();
        }
        // Row 0 is a placeholder with no cities. The province click handler treats position 0 as
        // "whole area".
        mProvinces.add(new ProvinceList("全部", new ArrayList<CityList>()));
        mLvProvince.setAdapter(mProvinceAdapter);
        mLvCity.setAdapter(mCityAdapter);
        mLvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onClicked("");
                    }
                } else {
                    // The city adapter reads mCities on every call, so reassigning the field and
                    // then notifying is enough to show the new province's cities.
                    mCities = mProvinces.get(position).getCities();
                    mCityAdapter.notifyDataSetChanged();
                    mLvCity.setBackgroundResource(R.color.base_gray);
                    mSelectedProvinceName = mProvinces.get(position).getProvinceName();
                    // Saving the position lets ProvinceAdapter gray this row and clear the others
                    // when it redraws.
                    mCheckedPos = position;
                    mProvinceAdapter.notifyDataSetChanged();
                }
            }
        });
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    // Builds the result from the saved province name. For province "P" and the
                    // first city row, the result is "P-全部".
                    mListener.onClicked(mSelectedProvinceName + "-" + mCities.get(position).getCityName());
                }
            }
        });

    }

    @Override
    public void showAsDropDown(final View anchor) {
        // A filled cache means no request is needed. Only the local copies are added.
        if (!YaobaValue.provinceData.isEmpty()) {
            // Provinces are added after "全部" only once, so showing the same popup again does not
            // repeat them.
            if (mProvinces.size() == 1) {
                mProvinces.addAll(addProvinceData());
            }
            // The popup opens 3 pixels below the anchor.
            super.showAsDropDown(anchor, 0, 3);
        } else {
            JsonRequestCallback callback = new JsonRequestCallback() {
                @Override
                public void onSuccessResult(String response, int type) throws JSONException {
                    // On success, parse fills the shared cache, the copies are appended and the
                    // list is refreshed before the popup is shown. If the request fails,
                    // onErrorResult does nothing, so the popup does not appear.
                    parse(response);
                    mProvinces.addAll(addProvinceData());
                    mProvinceAdapter.notifyDataSetChanged();
                    SelectAreaPop.super.showAsDropDown(anchor, 0, 3);
                }

                @Override
                public void onErrorResult(String desc, int type) throws JSONException {
                }
            };
            HttpRequestUtils http = new HttpRequestUtils(mContext, callback);
            http.jsonRequest(0, new Object().toString(), "http://api.example/app/interfaces/getZoneList.do", true, "正在获取……");
        }
    }

    /**
     * Expects an object whose "content" array holds provinces with "provinceName" and "cities".
     * Each city has "cityName" and "counties", and each county has "countyName". A missing key
     * makes the getString or getJSONArray call throw JSONException. Parsed provinces are appended
     * to YaobaValue.provinceData without clearing it first.
     */
    private void parse(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        JSONArray provinces = json.getJSONArray("content");
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject provinceJson = provinces.getJSONObject(i);
            ProvinceList province = new ProvinceList();
            province.setProvinceName(provinceJson.getString("provinceName"));
            List<CityList> citiesData = new ArrayList<>();
            JSONArray cities = provinceJson.getJSONArray("cities");
            for (int l = 0; l < cities.length(); l++) {
                JSONObject cityJson = cities.getJSONObject(l);
                CityList city = new CityList();
                city.setCityName(cityJson.getString("cityName"));
                JSONArray counties = cityJson.getJSONArray("counties");
                List<String> countyNames = new ArrayList<>();
                for (int m = 0; m < counties.length(); m++) {
                    JSONObject countyJson = counties.getJSONObject(m);
                    String countyName = countyJson.getString("countyName");
                    countyNames.add(countyName);
                }
                city.setCounties(countyNames);
                citiesData.add(city);
            }
            province.setCities(citiesData);
            YaobaValue.provinceData.add(province);
        }
    }

    /**
     * Builds one copy per cached province and inserts a "全部" city at index 0 of the copy's city
     * list, so the cached entries are not used directly in the popup.
     */
    private List<ProvinceList> addProvinceData() {
        List<ProvinceList> list = new ArrayList<>();
        for (ProvinceList province : YaobaValue.provinceData) {
            ProvinceList copy = ProvinceList.copy(province);
            copy.getCities().add(0, new CityList("全部"));
            list.add(copy);
        }
        return list;
    }

    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProvinces.size();
        }

        @Override
        public Object getItem(int position) {
            return mProvinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_province, parent, false);
                holder = new Holder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_province_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The background is reset on every call because list rows are recycled. Otherwise a
            // reused row would keep the gray highlight of an earlier position.
            if (position == mCheckedPos) {
                convertView.setBackgroundResource(R.color.base_gray);
            } else {
                convertView.setBackgroundResource(0);
            }
            holder.tv.setText(mProvinces.get(position).getProvinceName());
            return convertView;
        }
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_city, parent, false);
                holder = new Holder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_city_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv.setText(mCities.get(position).getCityName());
            return convertView;
        }
    }

    /**
     * Keeps a row's TextView in the view's tag, so a recycled row is not searched again with
     * findViewById.
     */
    private static class Holder {
        TextView tv;
    }

    /**
     * Receives "" when the whole area is chosen, or "province-city" when a city is chosen.
     */
    public interface AreaListener {
        public void onClicked(String areaName);
    }
}
