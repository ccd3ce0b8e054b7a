// Stand-in for the Google Maps SDK, which needs the Google Play services app and Google's map servers.
// A marker is kept in its map's list until remove(); equals is identity.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final MarkerOptions options;
	private final List<Marker> owner;

	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
	}

	public void remove() {
		owner.remove(this);
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getSnippet() {
		return options.snippet;
	}
}
