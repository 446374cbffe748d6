package com.torvivex.client.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** Looks up where the device is; the address reaches the listener's onReceiveLocation. */
public class Location {
	private LocationClient mLocationClient;

	public Location(Context context, BDLocationListener listener) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(listener);
	}

	public void startLocation() {
		mLocationClient.start();
	}
}
