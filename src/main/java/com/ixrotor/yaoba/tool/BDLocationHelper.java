/*
 * Gets a single location fix from the Baidu location client and hands it to a
 * LocationResultListener as latitude and longitude strings.
 */
package com.ixrotor.yaoba.tool;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixrotor.yaoba.LocationApplication;

public class BDLocationHelper {
	
	private LocationResultListener locationResultListener;
	
	public BDLocationHelper(LocationResultListener listener){
		this.locationResultListener = listener;
	}
	
	public void start() {
		// A fresh client per start() call; the listener below unregisters itself and stops this
		// client on its first callback, so each call delivers at most one result.
		final LocationClient mLocationClient = new LocationClient(
				LocationApplication.getInstance());
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("Yaoba");
		option.setScanSpan(0);
		option.setAddrType("all");

		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocationClient.unRegisterLocationListener(this);
				mLocationClient.stop();
				if(locationResultListener != null){
					// A null location or a latitude equal to Double.MIN_VALUE is reported as "-1",
					// "-1", with the raw location, possibly null, still passed along.
					if (location != null && location.getLatitude() != Double.MIN_VALUE) {
						locationResultListener.setLatAndLng(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), location);
					} else {
						locationResultListener.setLatAndLng("-1", "-1", location);
					}
				}
			}
		});
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	
	public interface LocationResultListener{
		void setLatAndLng(String latitude, String longitude, BDLocation location);
	}
}
