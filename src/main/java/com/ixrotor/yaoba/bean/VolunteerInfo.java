/*
 * Holds the detail record of one volunteer, with certificate data and personal fields, all stored
 * as strings. It has fourteen fields, and eleven of them have getters. certType, certName and
 * certImgUrl have no accessor in this class.
 */
package com.ixrotor.yaoba.bean;

/**
 * 义工详情实体类
 *
 */
public class VolunteerInfo {

    private String certId;
    private String certType;
    private String certName;
    private String certImgUrl;
    private String userId;
    private String userCertId;
    private String name;
    private String headUrl;
    private String age;
    private String gender;
    private String livePlace;
    private String org;
    private String orderId;
    private String birthday;

    /**
     * Each getter returns the stored string unchanged, null included.
     */
    public String getCertId() {
        return certId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserCertId() {
        return userCertId;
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

    public String getLivePlace() {
        return livePlace;
    }

    public String getOrg() {
        return org;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBirthday() {
        return birthday;
    }

}
