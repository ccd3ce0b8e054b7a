package com.galridor.model;

/**
 * Latitude b and longitude l in decimal degrees, height h in metres.
 */
public class PointblhDTO {
	private double b;
	private double l;
	private double h;

	public PointblhDTO(double b, double l, double h) {
		this.b = b;
		this.l = l;
		this.h = h;
	}

	public double getB() {
		return b;
	}

	public double getL() {
		return l;
	}

	public double getH() {
		return h;
	}
}
