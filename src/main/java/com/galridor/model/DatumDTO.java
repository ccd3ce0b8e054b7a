package com.galridor.model;

/**
 * The 7 Helmert values of the local datum as published, local to WGS-84 (ConverterUtils applies
 * them the other way): dx dy dz in metres, wx wy wz in arc-seconds, m in ppm. m == Float.MAX_VALUE
 * marks a datum still to choose.
 */
public class DatumDTO {
	private String name;
	private float dx, dy, dz, wx, wy, wz, m;

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public float getdx() {
		return dx;
	}

	public void setdx(float dx) {
		this.dx = dx;
	}

	public float getdy() {
		return dy;
	}

	public void setdy(float dy) {
		this.dy = dy;
	}

	public float getdz() {
		return dz;
	}

	public void setdz(float dz) {
		this.dz = dz;
	}

	public float getwx() {
		return wx;
	}

	public void setwx(float wx) {
		this.wx = wx;
	}

	public float getwy() {
		return wy;
	}

	public void setwy(float wy) {
		this.wy = wy;
	}

	public float getwz() {
		return wz;
	}

	public void setwz(float wz) {
		this.wz = wz;
	}

	public float getm() {
		return m;
	}

	public void setm(float m) {
		this.m = m;
	}

	/**
	 * e.g. "WGS-84 (dx:dy:dz:wx:wy:wz:m)=(0.0:0.0:0.0:0.0:0.0:0.0:0.0)".
	 */
	@Override
	public String toString() {
		return name + " (dx:dy:dz:wx:wy:wz:m)=(" + dx + ":" + dy + ":" + dz + ":" + wx + ":" + wy + ":" + wz
				+ ":" + m + ")";
	}
}
