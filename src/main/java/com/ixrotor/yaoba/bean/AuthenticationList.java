/*
 * Plain data holder for one entry of a certification list: an id, name, icon URL, result, type and
 * per-user certificate number. Each is kept as a String with a matching getter and setter and no
 * checks. Nothing is derived or validated here, so any format or empty-value rules for these
 * strings lie with whoever fills and reads the object.
 */
package com.ixrotor.yaoba.bean;

/**
 * Description:  认证列表 实体类
 */
public class AuthenticationList {
    //认证id
    private String certId;
    //认证名字
    private String certName;
    //认证图标url
    private String certImgUrl;
    //认证结果
    private String certResult;
    //认证类型
    private String certType;
    //认证编号
    private String userCertId;
    public String getCertId() {
        return certId;
    }
    public void setCertId(String certId) {
        this.certId = certId;
    }
    public String getCertName() {
        return certName;
    }
    public void setCertName(String certName) {
        this.certName = certName;
    }
    public String getCertImgUrl() {
        return certImgUrl;
    }
    public void setCertImgUrl(String certImgUrl) {
        this.certImgUrl = certImgUrl;
    }
    public String getCertResult() {
        return certResult;
    }
    public void setCertResult(String certResult) {
        this.certResult = certResult;
    }
    public String getCertType() {
        return certType;
    }
    public void setCertType(String certType) {
        this.certType = certType;
    }
    public String getUserCertId() {
        return userCertId;
    }
    public void setUserCertId(String userCertId) {
        this.userCertId = userCertId;
    }
}
