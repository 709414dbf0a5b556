/*
 * Holds one tribe member's id, name, signature, avatar URL and remark name; being Serializable, it
 * can be put into an Intent or Bundle.
 */
package com.ixrotor.yaoba.bean;

import java.io.Serializable;

/**
 * 部落成员（getGroupMember.do）
 */
public class Tribalmembers implements Serializable {
	/**
	 * Fixed version id, so serialized copies keep matching this class while its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String memberName;
	private String signature;
	private String headImgUrl;
	private String remarksName;

	public String getUserId() {
		return userId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getSignature() {
		return signature;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getRemarksName() {
		return remarksName;
	}
}
