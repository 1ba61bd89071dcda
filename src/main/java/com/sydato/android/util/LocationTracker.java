/*
 * Holds the most recent location reported by the GPS and network providers, for callers that poll
 * getLastKnownLocation. The constructor seeds it from the providers' last known fix.
 * startLocationTracking then passes a fix under a minute old through the listener and subscribes
 * that listener to every provider that exists, and stopLocationTracking unsubscribes it. All
 * updates go through the Handler, so the field is only written on the thread that built the
 * tracker.
 */
package com.sydato.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

public class LocationTracker {
	
	/**
	 * Passed to requestLocationUpdates as the minimum distance in metres between updates.
	 */
	private static final int DISTANCE = 0x64;
	/**
	 * At start, a cached fix older than this (one minute) is not pushed through the listener.
	 */
	private static final long LOCATION_EXPIRATION_TIME = TimeUnit.MINUTES.toMillis(1);
	/**
	 * Passed as the minimum time between updates, in milliseconds (one second), not as a timeout.
	 */
	private static final long REQUEST_LOCATION_TIMEOUT = TimeUnit.SECONDS.toMillis(1);
	
	private Location lastKnownLocation;
	private Context context;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private Handler uiHandler;
	
	public LocationTracker(Context context) {
		this.context = context;
		// A no-argument Handler binds to the constructing thread's Looper, so the tracker must be
		// created on a thread that has one, such as the main thread.
		uiHandler = new Handler();
        locationManager = (LocationManager) context.getSystemService(
            Context.LOCATION_SERVICE);
        // The seeded value is not checked for age, so getLastKnownLocation may return an old fix
        // until a fresh update arrives.
        lastKnownLocation = initLastKnownLocation();
        locationListener = new LocationListener() {
		    @Override
		    public void onLocationChanged(final Location location) {
		    	uiHandler.post(new Runnable() {
					@Override
					public void run() {
						lastKnownLocation = location;
					}
				});
		    }
		
		    @Override
		    public void onStatusChanged(String provider, int status, Bundle extras) {
		    }
		
		    @Override
		    public void onProviderEnabled(String provider) {
		    }
		
		    @Override
		    public void onProviderDisabled(String provider) {
		    }
		};
	}
	
	private Location initLastKnownLocation() {
		Location location = null;
		// Without location permission this gives null, and GPS is preferred over network when both
		// have a fix.
		if (PermissionsUtil.hasLocationPermission(context)) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
		}
		return location;
	}
	
	public Location getLastKnownLocation() {
		return lastKnownLocation;
	}
	
	/**
	 * Does nothing without location permission. Both providers feed the same listener, so
	 * whichever reports last replaces the stored location.
	 */
	public void startLocationTracking() {
		if (PermissionsUtil.hasLocationPermission(context)) {
			Location location = null;

			if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null && locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (location != null) {
				// For example, a fix taken 30 seconds ago is delivered at once, while one taken 90
				// seconds ago is skipped.
				if (location.getTime() > System.currentTimeMillis() - LOCATION_EXPIRATION_TIME) {
					locationListener.onLocationChanged(location);
				}
			}

			if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						REQUEST_LOCATION_TIMEOUT,
						DISTANCE,
						locationListener);
			}

			if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						REQUEST_LOCATION_TIMEOUT,
						DISTANCE,
						locationListener);
			}
		}
	}
	
	/**
	 * Like startLocationTracking, this is a no-op without permission, so listeners registered
	 * earlier stay attached if permission is revoked in between.
	 */
	public void stopLocationTracking() {
		if (PermissionsUtil.hasLocationPermission(context)) {
		    locationManager.removeUpdates(locationListener);
		}
	}
}
