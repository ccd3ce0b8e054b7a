package com.galverix.gps.note;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Sends each fix of the GPS provider as the broadcast
 * "com.galverix.gpsnote.action_location_update" with the Location under "location" (TabNewMemo
 * and MapActivity listen to it). start() needs ACCESS_FINE_LOCATION.
 */
public class LocationSender {
	Context context;
	LocationManager locationManager;

	private LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Intent intent = new Intent(
					"com.galverix.gpsnote.action_location_update");
			intent.putExtra("location", location);
			context.sendBroadcast(intent);
		}

		// The three below are abstract before API 30 (minSdk is 23).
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

	public LocationSender(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, listener);
	}

	public void stop() {
		locationManager.removeUpdates(listener);
	}
}
