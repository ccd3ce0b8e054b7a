// Stand-in for the Google Maps SDK, which needs the Google Play services app and Google's map servers.
// A map that draws nothing needs no image, so the bitmap is not kept.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor();
	}
}
