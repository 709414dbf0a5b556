/*
 * Item for a helped-people list: profile fields with getters only, plus an isExpand view flag that
 * starts false and is the only value with a setter.
 */
package com.ixrotor.yaoba.bean;

/**
 * 我的助人 页面详情接口中的item对应的bean
 */
public class HelpedInfo {
    /**
     * The data fields have no setters, so they can only be filled from inside the class or by
     * reflection.
     */
    private String name;
    private String headUrl;
    private String gender;
    private String age;
    private String birthday;
    private String wantGoods;
    private String livePlace;
    private String detail;
    private String helpedUserId;  //助人用户id
    private boolean isExpand = false; //是否展开


    public String getHelpedUserId() {
        return helpedUserId;
    }

    public String getName() {
        return name;
    }
    public String getHeadUrl() {
        return headUrl;
    }
    public String getAge() {
        return age;
    }
    public String getGender() {
        return gender;
    }
    public String getWantGoods() {
        return wantGoods;
    }
    public String getLivePlace() {
        return livePlace;
    }
    public String getDetail() {
        return detail;
    }

    public boolean isExpand() {
        return isExpand;
    }
    public void setIsExpand(boolean isExpand){
        this.isExpand = isExpand;
    }

    public String getBirthday() {
        return birthday;
    }


}
