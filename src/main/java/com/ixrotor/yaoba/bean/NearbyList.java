/*
 * Carries one nearby user for display: id, nickname, age, gender, home town, current place, avatar
 * URL and distance, all kept as strings.
 */
package com.ixrotor.yaoba.bean;

/**
 * 附近的人
 */
public class NearbyList {
	private String userId;
	private String nickName;
	private String age;
	private String gender;
	private String homeland;
	private String livePlace;
	private String headImgUrl;
	/**
	 * Distance is stored as text, so any unit or rounding arrives with the value and nothing here
	 * computes with it.
	 */
	private String distance;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHomeland(String homeland) {
		this.homeland = homeland;
	}

	public void setLivePlace(String livePlace) {
		this.livePlace = livePlace;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
