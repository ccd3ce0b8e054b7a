// Stand-in for the Google Maps SDK, which needs the Google Play services app and Google's map servers.
// Title, icon and anchor only show a drawn marker, so they are accepted and dropped.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
