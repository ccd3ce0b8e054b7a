// Stand-in for the Google Maps SDK, which needs the Google Play services app and Google's map servers.
// The settings only steer a map that is drawn, so they are accepted and dropped.
package com.google.android.gms.maps;

public final class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
