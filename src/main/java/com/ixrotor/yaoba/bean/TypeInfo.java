/*
 * Item for the list opened from a home-page module icon: type id, name, images and module type
 * with getters only, plus inputText, which starts as "" and is the only settable value.
 */
package com.ixrotor.yaoba.bean;

/**
 * 点击首页四大模块（求助、搭车等）图标所点开的列表项的bean
 */
public class TypeInfo {
	private String type;
	private String typeName;
	private String typeImgUrl;
	private String processType;
	private String shareImgUrl;
	private String inputText = "";
	public String getType() {
		return type;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getTypeImgUrl() {
		return typeImgUrl;
	}
	public String getProcessType() {
		return processType;
	}
	public String getShareImgUrl() {
		return shareImgUrl;
	}
	public String getInputText() {
		return inputText;
	}
	public void setInputText(String inputText){
		this.inputText = inputText;
	}

}
