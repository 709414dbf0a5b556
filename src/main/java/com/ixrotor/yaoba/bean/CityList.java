/*
 * Pairs a city name with a list of its county names.
 */
package com.ixrotor.yaoba.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及其下属区县
 */
public class CityList {
	private String cityName;
	/**
	 * Starts as an empty list, so getCounties is non-null until setCounties(null). The getter
	 * hands back this same list, so adding to it changes this city.
	 */
	private List<String> counties = new ArrayList<String>();

	public CityList() {
	}

	public CityList(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public List<String> getCounties() {
		return counties;
	}

	public void setCounties(List<String> counties) {
		this.counties = counties;
	}
}
