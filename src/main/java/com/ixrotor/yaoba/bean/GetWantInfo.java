/*
 * Holds one entry of a user's wanted-goods list, with read-only ids, type, content, icon URL and a
 * completion flag.
 */
package com.ixrotor.yaoba.bean;

/**
 * 某用户所要物品列表的item
 */
public class GetWantInfo {
	private String goodsId;
	private String orderId;
	private String type;
	private String content;
	private String typeIconImgUrl;
	private Integer complete = 0;

	public String getGoodsId() {
		return goodsId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getTypeIconImgUrl() {
		return typeIconImgUrl;
	}

	public Integer getComplete() {
		// Gives 0 when complete is null, so callers never receive null.
		return complete == null ? 0 : complete;
	}
}
