/*
 * Pairs a province name with the list of its cities, plus a static helper that copies a province
 * together with its city list.
 */
package com.ixrotor.yaoba.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其下属城市
 */
public class ProvinceList {
	private String provinceName;
	/**
	 * Starts as an empty list, so a province built with the no-arg constructor returns an empty
	 * list rather than null.
	 */
	private List<CityList> cities = new ArrayList<CityList>();

	public ProvinceList() {
	}

	public ProvinceList(String provinceName, List<CityList> cities) {
		this.provinceName = provinceName;
		this.cities = cities;
	}

	/**
	 * 复制一份，城市列表是新的列表，改动它不影响原对象
	 */
	public static ProvinceList copy(ProvinceList province) {
		// Only the list is new; the CityList items inside are the same objects, so editing a city
		// still shows in the original. A null province or a null city list throws
		// NullPointerException.
		return new ProvinceList(province.getProvinceName(), new ArrayList<CityList>(province.getCities()));
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<CityList> getCities() {
		return cities;
	}

	public void setCities(List<CityList> cities) {
		this.cities = cities;
	}
}
