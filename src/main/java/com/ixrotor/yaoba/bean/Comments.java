/*
 * Holds one comment on a moment: its id, author, text and creation time, plus reply fields that
 * name another comment and user.
 */
package com.ixrotor.yaoba.bean;

/**
 * 朋友圈动态的一条评论
 */
public class Comments {
	private String commentId;
	private String userId;
	private String nickName;
	private String content;
	private String createTime;
	private String replyCommentId;
	private String replyUserId;
	private String replyNickName;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * createTime can be set, but this class has no getter for it.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	/**
	 * replyUserId is also write-only here; no getter reads it back.
	 */
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}
}
