package com.galverix.gpsnote.convertunit;

/**
 * A display unit: its name, n metres (square metres, degrees) per unit, and the decimals shown.
 */
public class Unit extends com.galverix.geopro.config.Unit {
	private String name;
	private int soThapPhan;

	public Unit(String name, double n, int soThapPhan) {
		super(n);
		this.name = name;
		this.soThapPhan = soThapPhan;
	}

	public String getName() {
		return name;
	}

	public int getSoThapPhan() {
		return soThapPhan;
	}
}
