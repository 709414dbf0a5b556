/*
 * Holds one given-away goods item, with a ride start, end and time for ride items. Most fields
 * have getters only.
 */
package com.ixrotor.yaoba.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 某用户所送物品列表的item
 */
public class GetSendInfo {
	private String goodsId;
	private String orderId;
	private String type;
	private String content;
	/**
	 * Gson fills this field from either the key typeIconImgUrl or typeIconIsmgUrl, and writes it
	 * back as typeIconImgUrl.
	 */
	@SerializedName(value = "typeIconImgUrl", alternate = {"typeIconIsmgUrl"})
	private String typeIconImgUrl;
	private Integer complete = 0;
	private String taxiStart;
	private String taxiEnd;
	private String taxiTime;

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

	/**
	 * 物品类型图标，对应返回字段typeIconImgUrl
	 */
	public String getTypeIconIsmgUrl() {
		return typeIconImgUrl;
	}

	public Integer getComplete() {
		// A null read from JSON is returned as 0, so callers comparing with 1 never unbox a null.
		return complete == null ? 0 : complete;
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
}
