package com.galverix.gpsnote.convertunit;

import android.content.Context;

/**
 * Default units. Nothing in the app changes a unit, so these are fixed: metre,
 * square metre and decimal degree.
 */
public class Config {
	private static Config instance;

	private final Unit metre = new Unit("m", 1, 2);
	private final Unit metVuong = new Unit("m\u00b2", 1, 2);
	private final Unit doThapPhan = new Unit("\u00b0", 1, 7);

	public static Config getInstance(Context context) {
		if (instance == null)
			instance = new Config();
		return instance;
	}

	/**
	 * "default_square_unit" gives square metre, "default_coordinate_unit" decimal degree, any
	 * other key ("default_linear_unit") metre.
	 */
	public Unit getDefaultUnit(String key) {
		if ("default_square_unit".equals(key))
			return metVuong;
		if ("default_coordinate_unit".equals(key))
			return doThapPhan;
		return metre;
	}
}
