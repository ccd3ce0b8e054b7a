package com.galridor.model;

/**
 * An ellipsoid: semi-major axis a in metres and f, the INVERSE flattening (298.257223563 for
 * WGS-84).
 */
public class ElipsoidDTO {
	private String name;
	private float a, f;

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public float geta() {
		return a;
	}

	public void seta(float a) {
		this.a = a;
	}

	public float getf() {
		return f;
	}

	public void setf(float f) {
		this.f = f;
	}
}
