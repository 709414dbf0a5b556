/*
 * Holds one user's profile as strings plus a praise count, built from a UserInfo and passed
 * between Android components through a Parcel. The UserInfo constructor copies eleven profile
 * fields, so weixinId, qqId, score, password and weiboId stay null on that path. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, because a Parcel carries
 * values by position, not by name.
 */
package com.ixrotor.yaoba.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息实体类
 *
 */
public class UserInfo2 implements Parcelable {

    private String birthday;

    private String gender;

    private String homeland;

    private String nickName;

    private String isDelete;

    private String weixinId;

    private String phoneNum;

    private String userId;

    private String qqId;

    private String score;

    private String password;

    private String headImgUrl;

    private String isThumbed;

    private String livePlace;

    private String weiboId;

    private String age;

    /**
     * Starts at 0 and changes only through the constructors or setPraiseCount.
     */
    private int praiseCount = 0;

    /**
     * ui must not be null, since its getters are called at once. The praise count comes from the
     * caller, not from ui.
     */
    public UserInfo2(UserInfo ui, int praiseCount) {
        birthday = ui.getBirthday();
        gender = ui.getGender();
        homeland = ui.getHomeland();
        nickName = ui.getNickName();
        isDelete = ui.getIsDelete();
        phoneNum = ui.getPhoneNum();
        userId = ui.getUserId();
        headImgUrl = ui.getHeadImgUrl();
        isThumbed = ui.getIsThumbed();
        livePlace = ui.getLivePlace();
        age = ui.getAge();
        this.praiseCount = praiseCount;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getHomeland() {
        return homeland;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getIsThumbed() {
        return isThumbed;
    }

    public String getLivePlace() {
        return livePlace;
    }

    public String getAge() {
        return age;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * Lets a screen update the count in place after a praise action, without rebuilding the object
     * from a UserInfo.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setIsThumbed(String isThumbed) {
        this.isThumbed = isThumbed;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reads sixteen strings and then one int, in exactly the order writeToParcel writes them.
     * Moving one line on either side would shift every later value into the wrong field.
     */
    protected UserInfo2(Parcel in) {
        birthday = in.readString();
        gender = in.readString();
        homeland = in.readString();
        nickName = in.readString();
        isDelete = in.readString();
        weixinId = in.readString();
        phoneNum = in.readString();
        userId = in.readString();
        qqId = in.readString();
        score = in.readString();
        password = in.readString();
        headImgUrl = in.readString();
        isThumbed = in.readString();
        livePlace = in.readString();
        weiboId = in.readString();
        age = in.readString();
        praiseCount = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Writes nulls as well as values, so a field left null by the UserInfo constructor comes back
     * as null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthday);
        dest.writeString(gender);
        dest.writeString(homeland);
        dest.writeString(nickName);
        dest.writeString(isDelete);
        dest.writeString(weixinId);
        dest.writeString(phoneNum);
        dest.writeString(userId);
        dest.writeString(qqId);
        dest.writeString(score);
        dest.writeString(password);
        dest.writeString(headImgUrl);
        dest.writeString(isThumbed);
        dest.writeString(livePlace);
        dest.writeString(weiboId);
        dest.writeString(age);
        dest.writeInt(praiseCount);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<UserInfo2> CREATOR = new Creator<UserInfo2>() {
        // Delegates to the protected Parcel constructor, which keeps the reading order in one
        // place.
        @Override
        public UserInfo2 createFromParcel(Parcel in) {
            return new UserInfo2(in);
        }

        // Returns an array of the requested size with every slot null.
        @Override
        public UserInfo2[] newArray(int size) {
            return new UserInfo2[size];
        }
    };
}
