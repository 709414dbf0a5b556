/*
 * Plain data holder for one comment entry on a goods detail page: commenter details, comment text,
 * the goods id and link, a like flag and three taxi fields. Every value is a String with a getter
 * and setter and no checks.
 */
package com.ixrotor.yaoba.bean;

/**
 * 某一商品详情页中 的评论item对应的 Bean对象
 */
public class GoodsInfo {
    //评论者头像url
    private String headUrl;
    //评论用户名
    private String name;
    //年龄
    private String age;
    //是否点赞
    private String isThumb;
    //商品链接url
    private String goodUrl;
    //评论内容
    private String content;
    //评论对应的商品id
    private String goodsMasterId;
    //方式
    private String taxiStart;
    //时间
    private String taxiTime;
    //性别
    private String gender;

    public String getTaxiStart() {
        return taxiStart;
    }

    public void setTaxiStart(String taxiStart) {
        this.taxiStart = taxiStart;
    }

    public String getTaxiTime() {
        return taxiTime;
    }

    public void setTaxiTime(String taxiTime) {
        this.taxiTime = taxiTime;
    }

    /**
     * Reads taxiEnd, which is declared further down among the methods; declaration order does not
     * affect field access in Java.
     */
    public String getTaxiEnd() {
        return taxiEnd;
    }

    public void setTaxiEnd(String taxiEnd) {
        this.taxiEnd = taxiEnd;
    }

    //地点
    private String taxiEnd;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGoodUrl() {
        return goodUrl;
    }

    public void setGoodUrl(String goodUrl) {
        this.goodUrl = goodUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The like flag is exposed under the name IsThumbed while the field is named isThumb, so the
     * accessor names do not match the field.
     */
    public String getIsThumbed() {
        return isThumb;
    }

    public void setIsThumbed(String isThumbed) {
        this.isThumb = isThumbed;
    }

    public String getGoodsMasterId() {
        return goodsMasterId;
    }

    public void setGoodsMasterId(String goodsMasterId) {
        this.goodsMasterId = goodsMasterId;
    }
}
