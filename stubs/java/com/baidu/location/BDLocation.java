/* Stand-in for the Baidu location result: a position plus address parts; a failed fix has Double.MIN_VALUE coordinates. */
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String province, city, district;

	BDLocation(double latitude, double longitude, String province, String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
