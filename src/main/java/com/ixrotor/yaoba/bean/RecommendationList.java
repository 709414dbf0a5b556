/*
 * Holds one recommended app entry as read-only name, icon URL, description and download URL
 * strings.
 */
package com.ixrotor.yaoba.bean;

/**
 * 应用推荐/游戏中心的一项（getListForAppDown.do 的 content 数组元素）
 */
public class RecommendationList {

	/** 应用名称 */
	private String name;
	/** 图标地址 */
	private String iconUrl;
	/** 简介 */
	private String description;
	/** 下载地址 */
	private String downloadUrl;

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
