package com.galverix.geopro.utils;

import static org.junit.Assert.assertEquals;

import com.galridor.model.GPoint;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	// A 0.001 degree square on the equator.
	private final List<GPoint> square = Arrays.asList(new GPoint(0, 0), new GPoint(0, 0.001),
			new GPoint(0.001, 0.001), new GPoint(0.001, 0));

	@Test
	public void lengthAndAreaOfSmallSquare() {
		// On the WGS-84 ellipsoid an east-west side is a * 0.001 rad/deg = 111.3195 m and a
		// north-south one a (1 - e^2) * 0.001 rad/deg = 110.5743 m; results are cut to 2 decimals.
		assertEquals(333.21, Calculator.length(square, false), 0.005);
		assertEquals(443.78, Calculator.length(square, true), 0.005);
		// Flat square on the 6371 km sphere: (2 pi 6371000 / 360 * 0.001)^2 = 111.1949^2.
		assertEquals(12364.31, Calculator.area(square), 0.005);
	}

	@Test
	public void areaOfLargeSquare() {
		// A 0.1 degree square, about 124 square kilometres: each point's X uses its own cos(latitude).
		List<GPoint> big = Arrays.asList(new GPoint(0, 0), new GPoint(0, 0.1), new GPoint(0.1, 0.1),
				new GPoint(0.1, 0));
		assertEquals(123643022.95, Calculator.area(big), 0.005);
	}
}
