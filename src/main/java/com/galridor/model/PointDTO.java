package com.galridor.model;

/**
 * A projected point: X northing, Y easting, in metres.
 */
public class PointDTO {
	private double x;
	private double y;

	public PointDTO(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
