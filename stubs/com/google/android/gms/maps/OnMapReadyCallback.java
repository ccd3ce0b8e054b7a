// Stand-in for the Google Maps SDK, which needs the Google Play services app and Google's map servers.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
