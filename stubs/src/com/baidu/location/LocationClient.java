// A stand-in for the Baidu location SDK (served by no registry): only the members the app calls.
// The position comes from Android's LocationManager, the address from its Geocoder.
package com.baidu.location;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/** One lookup: the newest known position, else the next fix of an enabled provider; null when there is none. */
	public void start() {
		// Since Android 6 the app must ask for the permission at run time; the answer serves the next lookup.
		if (context instanceof Activity && context.checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			((Activity) context).requestPermissions(new String[] { ACCESS_FINE_LOCATION }, 0);
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location best = null;
			for (String p : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best != null) {
				resolve(best);
				return;
			}
			for (String p : lm.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
					lm.requestSingleUpdate(p, new LocationListener() {
						public void onLocationChanged(Location l) {
							resolve(l);
						}

						public void onStatusChanged(String provider, int status, Bundle extras) {
						}

						public void onProviderEnabled(String provider) {
						}

						public void onProviderDisabled(String provider) {
						}
					}, Looper.getMainLooper());
					return;
				}
			}
		} catch (SecurityException e) {
		}
		deliver(null);
	}

	/** Turns the position into an address off the main thread (Geocoder may go to the network). */
	private void resolve(Location l) {
		new Thread(() -> {
			BDLocation result = null;
			try {
				List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					result = new BDLocation(a.getAdminArea() + a.getLocality() + a.getSubLocality()
							+ a.getThoroughfare() + a.getSubThoroughfare());
				}
			} catch (Exception e) {
			}
			deliver(result == null ? new BDLocation(null) : result);
		}).start();
	}

	private void deliver(BDLocation location) {
		main.post(() -> listener.onReceiveLocation(location));
	}
}
