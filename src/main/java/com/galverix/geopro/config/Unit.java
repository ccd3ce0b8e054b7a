package com.galverix.geopro.config;

/**
 * A unit of length or area: n metres (or square metres) per unit.
 */
public class Unit {
	private double n;

	public Unit(double n) {
		this.n = n;
	}

	public double getN() {
		return n;
	}
}
