// Stand-in for the Google Maps SDK, which needs the Google Play services app and Google's map servers.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
	private final List<Circle> owner;

	public Circle(List<Circle> owner) {
		this.owner = owner;
	}

	public void remove() {
		owner.remove(this);
	}
}
