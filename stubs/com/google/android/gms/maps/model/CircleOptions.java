// Stand-in for the Google Maps SDK, which needs the Google Play services app and Google's map servers.
// A circle that is not drawn needs none of its options, so they are accepted and dropped.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}
}
