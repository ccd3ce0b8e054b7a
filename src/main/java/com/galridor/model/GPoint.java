/*
 * Holds a WGS-84 fix whose latitude and longitude are fixed at construction; the name text and
 * image path stay null until set.
 */
package com.galridor.model;

/**
 * A WGS-84 point with its name (info) and image path.
 */
public class GPoint {
	private double lat;
	private double lng;
	private String info;
	private String image;

	public GPoint(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
