package com.galverix.gpsnote.convertunit;

import com.galverix.geopro.utils.Calculator;

import java.util.Locale;

public class Convert {

	public static double convertUnit(double metres, Unit unit) {
		return Calculator.convertUnit(metres, unit);
	}

	/**
	 * The value with the unit's fixed decimals and a "." separator, e.g. 12.3456 in metres gives
	 * "12.35".
	 */
	public static String dinhDangData(double value, Unit unit) {
		return String.format(Locale.US, "%." + unit.getSoThapPhan() + "f", value);
	}

	/**
	 * Degrees as decimal-degree text with the unit's decimals, e.g. "105.5125000".
	 */
	public static String convertCoordinateUnit(double degrees, Unit unit) {
		return dinhDangData(degrees / unit.getN(), unit);
	}

	public static double Round(double value, int digits) {
		double p = Math.pow(10, digits);
		return Math.round(value * p) / p;
	}
}
