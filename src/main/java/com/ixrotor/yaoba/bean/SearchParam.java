/*
 * Search request parameters that can pass between Android components as a Parcelable. Each public
 * constructor reads the current user id from SharedPresUtil once, at construction. Fields with
 * initial values default to "-1" for longitude and latitude, "0" for beginId and orderType, "20"
 * for count and "" for the search string and area. writeToParcel and the Parcel constructor must
 * keep the same field order, and CREATOR rebuilds an instance through that constructor.
 */
package com.ixrotor.yaoba.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrotor.yaoba.tool.SharedPresUtil;

public class SearchParam implements Parcelable {
    private String userId;    //用户Id
    private String type;      //商品类型
    private String str = "";       //搜索字符串
    private String lng = "-1";       //地点（经度）
    private String lat = "-1";       //地点（纬度）
    private String taxiStart;       //出车方式
    private String taxiEnd;         //目的地
    private String taxiTime;        //出车时间
    private String beginId = "0";       //起始的Id，用于分页加载
    private String count = "20";        //数量
    private String area = "";
    private String orderType = "0";      //排序方式
    /**
     * fromHome stays 0 unless the (String, int) constructor sets it; there is no setter for it.
     */
    private int    fromHome = 0;
    private String typeName;

    public SearchParam(){
        userId = SharedPresUtil.getInstance().getUserId();
    }

    /**
     * Leaves type, typeName and the taxi fields null, so they are written to a parcel as null
     * strings.
     */
    public SearchParam(String str, int fromHome){
        userId = SharedPresUtil.getInstance().getUserId();
        this.str  = str;
        this.fromHome = fromHome;
    }
    public SearchParam(String type, String typeName, String str, String taxiStart, String taxiEnd, String taxiTime){
        userId = SharedPresUtil.getInstance().getUserId();
        this.type = type;
        this.typeName = typeName;
        this.str  = str;
        this.taxiStart = taxiStart;
        this.taxiEnd = taxiEnd;
        this.taxiTime = taxiTime;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBeginId(String beginId) {
        this.beginId = beginId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getStr() {
        return str;
    }

    public String getBeginId() {
        return beginId;
    }

    public int getFromHome() {
        return fromHome;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, including the int fromHome
     * between area and orderType. Changing one side alone would shift every later field. Here
     * userId comes from the parcel, not from SharedPresUtil.
     */
    protected SearchParam(Parcel in) {
        userId = in.readString();
        type = in.readString();
        str = in.readString();
        lng = in.readString();
        lat = in.readString();
        taxiStart = in.readString();
        taxiEnd = in.readString();
        taxiTime = in.readString();
        beginId = in.readString();
        count = in.readString();
        area = in.readString();
        fromHome = in.readInt();
        orderType = in.readString();
        typeName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(type);
        dest.writeString(str);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeString(taxiStart);
        dest.writeString(taxiEnd);
        dest.writeString(taxiTime);
        dest.writeString(beginId);
        dest.writeString(count);
        dest.writeString(area);
        dest.writeInt(fromHome);
        dest.writeString(orderType);
        dest.writeString(typeName);
    }

    /**
     * Android requires this static CREATOR field on Parcelable types; it rebuilds instances
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SearchParam> CREATOR = new Parcelable.Creator<SearchParam>() {
        @Override
        public SearchParam createFromParcel(Parcel in) {
            return new SearchParam(in);
        }

        @Override
        public SearchParam[] newArray(int size) {
            return new SearchParam[size];
        }
    };
}
