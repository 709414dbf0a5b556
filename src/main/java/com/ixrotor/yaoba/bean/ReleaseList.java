/*
 * Item for the home-page detail list: goods and order ids, type and its icon URL, module type,
 * content, three taxi fields and a like count, all kept as Strings.
 */
package com.ixrotor.yaoba.bean;

/**
 * 首页核心内容页面，详情列表item的bean
 */
public class ReleaseList {
	private String goodsId;    // 商品id，非助人id
	private String orderId;    // 订单ID
	private String type;       // 商品类型Id
	private String typeIconImgUrl;   // 商品类型图标url
	private String processType;      // 模块类型，区分搜索哪一个模块
	private String content;          // 商品内容
	private String taxiStart;        // 商品信息1
	private String taxiEnd;          // 商品信息2
	private String taxiTime;         // 商品信息3
	/**
	 * The like count is a String, so any arithmetic on it needs parsing by the caller.
	 */
	private String thumbCount;       // 点赞数

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeIconImgUrl() {
		return typeIconImgUrl;
	}

	public void setTypeIconImgUrl(String typeIconImgUrl) {
		this.typeIconImgUrl = typeIconImgUrl;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTaxiStart() {
		return taxiStart;
	}

	public void setTaxiStart(String taxiStart) {
		this.taxiStart = taxiStart;
	}

	public String getTaxiEnd() {
		return taxiEnd;
	}

	public void setTaxiEnd(String taxiEnd) {
		this.taxiEnd = taxiEnd;
	}

	public String getTaxiTime() {
		return taxiTime;
	}

	public void setTaxiTime(String taxiTime) {
		this.taxiTime = taxiTime;
	}

	public String getThumbCount() {
		return thumbCount;
	}

	public void setThumbCount(String thumbCount) {
		this.thumbCount = thumbCount;
	}

	/**
	 * orderId has a getter but no setter, so it can only be filled from inside the class or by
	 * reflection; the other fields have both.
	 */
	public String getOrderId() {
		return orderId;
	}
}
