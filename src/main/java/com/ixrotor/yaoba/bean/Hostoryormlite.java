/*
 * Maps one search-history row onto the ORMLite table tb_hostory, storing the searched text and a
 * time string in the shijian column.
 */
package com.ixrotor.yaoba.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史记录
 */
@DatabaseTable(tableName = "tb_hostory")
public class Hostoryormlite {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "text")
	private String text;
	@DatabaseField(columnName = "shijian")
	private String shijian;

	/**
	 * ORMLite needs this no-arg constructor to build objects for rows read from the table.
	 */
	public Hostoryormlite() {
	}

	public Hostoryormlite(String text, String shijian) {
		this.text = text;
		this.shijian = shijian;
	}

	public String getText() {
		return text;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}
}
