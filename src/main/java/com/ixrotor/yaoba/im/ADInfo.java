/*
 * Holds one advertisement entry as image, link URL and position strings with plain getters and
 * setters.
 */
package com.ixrotor.yaoba.im;

/**
 * 首页广告
 */
public class ADInfo {
	private String image;
	private String url;
	private String pos;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
}
