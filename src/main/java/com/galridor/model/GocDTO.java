package com.galridor.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An angle in degrees, minutes and seconds. A negative angle has all three parts negative (or
 * zero), so toDecimal is their plain sum.
 */
public class GocDTO implements Serializable {
	private int doGoc;
	private int phut;
	private double giay;

	public GocDTO(int doGoc, int phut, double giay) {
		this.doGoc = doGoc;
		this.phut = phut;
		this.giay = giay;
	}

	public int getDoGoc() {
		return doGoc;
	}

	public int getPhut() {
		return phut;
	}

	public double getGiay() {
		return giay;
	}

	public double toDecimal() {
		return doGoc + phut / 60.0 + giay / 3600;
	}

	/**
	 * D°M'S" text, seconds with one to three decimals after a comma, so that readers which take
	 * text holding a "." for a decimal number keep it as it stands: 105.5125 gives 105°30'45,0",
	 * -0.5 gives -0°30'0,0".
	 */
	@Override
	public String toString() {
		return (toDecimal() < 0 ? "-" : "") + Math.abs(doGoc) + "\u00b0" + Math.abs(phut) + "'"
				+ new DecimalFormat("0.0##", DecimalFormatSymbols.getInstance(Locale.GERMANY)).format(Math.abs(giay)) + "\"";
	}
}
