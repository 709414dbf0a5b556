/*
 * Holds one moment: its id, author, text, and timestamps and thumb data kept as strings, plus a
 * show flag, image URLs and comments. Most fields have a getter and a setter; comment has only a
 * setter.
 */
package com.ixrotor.yaoba.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈的一条动态
 */
public class FriendsList {
	private String momentId;
	private String userid;
	private String nickname;
	private String headimageurl;
	private String content;
	/**
	 * Stored as a string, not a boolean, and passed through unchanged.
	 */
	private String isthumbed;
	private String createtime;
	private String thumbs;
	/**
	 * Defaults to false; its getter is named getIsshow.
	 */
	private boolean isshow;
	/**
	 * Not initialised, so getImageUrls returns null until it is set.
	 */
	private ArrayList<String> imageUrls;
	private List<String> comment;
	/**
	 * Starts empty, so getComments is non-null until setComments(null). The getter returns this
	 * same list, so adding to it changes the moment.
	 */
	private List<Comments> comments = new ArrayList<Comments>();

	public String getMomentId() {
		return momentId;
	}

	public void setMomentId(String momentId) {
		this.momentId = momentId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimageurl() {
		return headimageurl;
	}

	public void setHeadimageurl(String headimageurl) {
		this.headimageurl = headimageurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsthumbed() {
		return isthumbed;
	}

	public void setIsthumbed(String isthumbed) {
		this.isthumbed = isthumbed;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getThumbs() {
		return thumbs;
	}

	public void setThumbs(String thumbs) {
		this.thumbs = thumbs;
	}

	public boolean getIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setComment(List<String> comment) {
		this.comment = comment;
	}

	public List<Comments> getComments() {
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}
}
