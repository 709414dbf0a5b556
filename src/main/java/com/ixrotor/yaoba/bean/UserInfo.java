/*
 * Plain holder for a user profile: ids, nickname, gender, age and birthday, phone, delete flag,
 * head image URL, signature, places, linked weixin, qq and weibo ids, score, password and like
 * state. All values are Strings, with no validation or conversion.
 */
package com.ixrotor.yaoba.bean;

/**
 * 用户信息
 */
public class UserInfo {
	private String userId;
	private String nickName;
	private String gender;
	/**
	 * age and birthday are stored separately; neither is derived from the other.
	 */
	private String age;
	private String birthday;
	private String phoneNum;
	private String isDelete;
	private String headImgUrl;
	private String content;  //个性签名
	private String livePlace;  //现居地
	private String homeland;   //故乡
	/**
	 * weixinId, qqId and weiboId have no getters or setters, so only code inside the class or
	 * reflection can reach them.
	 */
	private String weixinId;
	private String qqId;
	private String weiboId;
	/**
	 * score and isDelete are Strings, so callers parse them if they need a number or a boolean.
	 */
	private String score;
	/**
	 * password is held exactly as given, behind a plain getter and setter.
	 */
	private String password;
	private String isThumbed;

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

	public String getIsDelete() {
		return isDelete;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getUserId() {
		return userId;
	}

	public String getScore() {
		return score;
	}

	public String getPassword() {
		return password;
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

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHomeland(String homeland) {
		this.homeland = homeland;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setIsThumbed(String isThumbed) {
		this.isThumbed = isThumbed;
	}

	public void setLivePlace(String livePlace) {
		this.livePlace = livePlace;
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
}
