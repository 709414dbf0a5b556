/*
 * Shared holder for one search result row: poster details, goods and type fields, distance, taxi
 * fields, like state, order id, content, proof image URL, a volunteer flag, a completion flag,
 * creation time and an advice URL. Most values are Strings. IsVolunteer and complete are ints, so
 * they read as 0 when never set. Each field has a plain getter and setter with no checks.
 */
package com.ixrotor.yaoba.bean;

/**
 * 共用搜索结果Item对应的对象
 */
public class SearchResultItem {

	private String userId;
	private String type;
	/**
	 * Capitalised field name; its accessors are getIsVolunteer and setIsVolunteer, and as an int
	 * it defaults to 0.
	 */
	private int IsVolunteer;
	private String nickName;
	private String gender;
	private String birthday;
	private String livePlace;  //现居地
	private String homeland;   //故乡
	private String headImgUrl;
	private String goodsId;
	private String typeIconImgUrl;
	private String processType;
	/**
	 * distance is kept as a String exactly as set; no unit or formatting is applied here.
	 */
	private String distance;
	private String taxiStart;
	private String taxiEnd;
	private String taxiTime;
	/**
	 * thumbCount and isThumbed are Strings, so callers parse them if they need a number or flag.
	 */
	private String thumbCount;
	private String isThumbed;
	private String orderId;

	// 求助模块 搜索结果 的content就是 求助的内容
	// 不是的话，content就是 介绍
	private String content;
	// 证明照片
	private String imgurl;
	//志愿者认证完成标志
	private int   complete;
	/**
	 * createTime is stored as a String and never parsed here; its accessors sit among the setters
	 * and getters below.
	 */
	private String  createTime;
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setLivePlace(String livePlace) {
		this.livePlace = livePlace;
	}

	public void setHomeland(String homeland) {
		this.homeland = homeland;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeIconImgUrl(String typeIconImgUrl) {
		this.typeIconImgUrl = typeIconImgUrl;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setTaxiStart(String taxiStart) {
		this.taxiStart = taxiStart;
	}

	public void setTaxiEnd(String taxiEnd) {
		this.taxiEnd = taxiEnd;
	}

	public void setTaxiTime(String taxiTime) {
		this.taxiTime = taxiTime;
	}

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setThumbCount(String thumbCount) {
		this.thumbCount = thumbCount;
	}

	public void setIsThumbed(String isThumbed) {
		this.isThumbed = isThumbed;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLivePlace() {
		return livePlace;
	}

	public String getHomeland() {
		return homeland;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getType() {
		return type;
	}

	public String getTypeIconImgUrl() {
		return typeIconImgUrl;
	}

	public String getProcessType() {
		return processType;
	}

	public String getContent() {
		return content;
	}

	public String getDistance() {
		return distance;
	}

	public String getTaxiStart() {
		return taxiStart;
	}

	public String getTaxiEnd() {
		return taxiEnd;
	}

	public String getTaxiTime() {
		return taxiTime;
	}

    public String getCreateTime() {
        return createTime;
    }

    public String getThumbCount() {
		return thumbCount;
	}

	public String getIsThumbed() {
		return isThumbed;
	}

	public String getOrderId() {
		return orderId;
	}


    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

	/**
	 * complete is an int that stays 0 until set.
	 */
	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public int getIsVolunteer() {
		return IsVolunteer;
	}

	/**
	 * The parameter isVolunteer differs from the field IsVolunteer only by case, so the assignment
	 * needs no this prefix.
	 */
	public void setIsVolunteer(int isVolunteer) {
		IsVolunteer = isVolunteer;
	}

	/**
	 * advice_url is declared after the other members and keeps its underscore in the getter and
	 * setter names.
	 */
	private String advice_url;

	public String getAdvice_url() {
		return advice_url;
	}

	public void setAdvice_url(String advice_url) {
		this.advice_url = advice_url;
	}
}
