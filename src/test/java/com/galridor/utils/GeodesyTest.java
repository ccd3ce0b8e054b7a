/*
 * Checks the coordinate conversions against results worked out independently. The projection test
 * computes the meridian arc numerically. For zones 3 and 6 and a custom factor, a point on the
 * central meridian must land at scale factor times arc, plus the offsets. It then checks a point
 * off the meridian under a VN-2000 shift. The datum test compares shifted latitude, longitude and
 * height for two parameter sets. The last test checks decimal-to-DMS text, including carries into
 * the next degree and negative values.
 */
package com.galridor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galridor.model.DatumDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeodesyTest {
	/**
	 * Seven Helmert parameters, in the order the setup helper assigns them: dx, dy, dz, wx, wy,
	 * wz, m.
	 */
	private static final String VN2000 = "-191.90441429,-39.30318279,-111.45032835,-0.00928836,0.01975479,-0.00427372,0.252906278";

	@Test
	public void pointOnCentralMeridianLiesAtFalseEastingAndScaledMeridianArc() {
		LocalSetupDTO setup = CommonUtils.loadLocalSetup(RuntimeEnvironment.getApplication());
		setup.setDolechX(10);
		setup.setDolechY(-20);
		ElipsoidDTO e = setup.getHequychieuNguoidung().getElipsoid();
		// First eccentricity squared from the stored inverse flattening f: e² = (2 − 1/f)/f.
		double a = e.geta(), e2 = (2 - 1 / (double) e.getf()) / e.getf();
		// meridian arc to 21 degrees by Simpson's rule on M(phi) = a(1-e2)/(1-e2 sin^2 phi)^1.5
		int steps = 2000;
		double phi = Math.toRadians(21), d = phi / steps, arc = 0;
		for (int i = 0; i <= steps; i++) {
			double s = Math.sin(i * d), m = a * (1 - e2) / Math.pow(1 - e2 * s * s, 1.5);
			// Simpson's weights run 1, 4, 2, …, 4, 1. steps must be even for the last interior
			// weight to be 4.
			arc += m * (i == 0 || i == steps ? 1 : i % 2 == 1 ? 4 : 2);
		}
		arc *= d / 3;
		String[] zones = { "3", "6", "0.9998" };
		// The factor each zone must map to: 3 gives 0.9999, 6 gives 0.9996, and a numeric zone is
		// its own factor.
		double[] k0 = { 0.9999, 0.9996, 0.9998 };
		for (int i = 0; i < zones.length; i++) {
			setup.setMuichieu(zones[i]);
			PointDTO p = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new PointblhDTO(21, 105, 0));
			// Y is the easting, 500000 plus DolechY, i.e. 500000 − 20. The default meridian is 105
			// and the point lies on it, so the easting carries no other term.
			assertEquals(500000 - 20, p.getY(), 1e-6);
			// The northing is k0 times the arc plus DolechX of 10. The 0.01 m tolerance covers the
			// error of the numerical arc.
			assertEquals(k0[i] * arc + 10, p.getX(), 0.01);
		}
		// 3.9 degrees off the meridian, VN-2000 datum; expected by PROJ 9 (helmert as below, then
		// tmerc +lon_0=105 +k=0.9996 +x_0=500000 +ellps=WGS84)
		setup = setup(VN2000, 6378137, 298.257223563f);
		setup.setMuichieu("6");
		PointDTO p = ConverterUtils.convertWGS84BL_to_LocalXY(setup, new PointblhDTO(12.5, 108.9, 0));
		assertEquals(1385082.3607, p.getX(), 0.005);
		assertEquals(923854.2030, p.getY(), 0.005);
	}

	/**
	 * Starts from the stored setup and overwrites only the datum's seven parameters and the
	 * ellipsoid's a and f.
	 */
	private static LocalSetupDTO setup(String datum, float a, float f) {
		LocalSetupDTO setup = CommonUtils.loadLocalSetup(RuntimeEnvironment.getApplication());
		DatumDTO d = setup.getHequychieuNguoidung().getDatum();
		String[] v = datum.split(",");
		d.setdx(Float.parseFloat(v[0]));
		d.setdy(Float.parseFloat(v[1]));
		d.setdz(Float.parseFloat(v[2]));
		d.setwx(Float.parseFloat(v[3]));
		d.setwy(Float.parseFloat(v[4]));
		d.setwz(Float.parseFloat(v[5]));
		d.setm(Float.parseFloat(v[6]));
		setup.getHequychieuNguoidung().getElipsoid().seta(a);
		setup.getHequychieuNguoidung().getElipsoid().setf(f);
		return setup;
	}

	/**
	 * Expected values by PROJ 9 (cct: cart WGS84, inverse helmert with the same float values,
	 * convention=coordinate_frame, inverse cart on the local ellipsoid); the first is also what
	 * cs2cs EPSG:4326 EPSG:4756 (VN-2000, EPSG:6960) gives.
	 */
	@Test
	public void helmertShiftMatchesProj() {
		PointblhDTO p = new PointblhDTO(21.0278, 105.8342, 0);
		LocalSetupDTO vn2000 = setup(VN2000, 6378137, 298.257223563f);
		LocalSetupDTO krasovsky = setup("-23.9,141.3,80.7,-0.35,0.8,0.12,-0.22", 6378245, 298.3f);
		// Rows follow the order of setups. Latitude and longitude are in degrees, checked to 1e-8,
		// and height is in metres, checked to 1e-3.
		double[][] expected = { { 21.0287857688, 105.8323173068, 24.8008 }, { 21.0275319386, 105.8342912708, -268.8822 } };
		LocalSetupDTO[] setups = { vn2000, krasovsky };
		for (int i = 0; i < 2; i++) {
			PointblhDTO r = ConverterUtils.convertWGS84BLtoLocalBL(setups[i], p);
			assertEquals(expected[i][0], r.getB(), 1e-8);
			assertEquals(expected[i][1], r.getL(), 1e-8);
			assertEquals(expected[i][2], r.getH(), 1e-3);
		}
		// A null setup must give back the very same point object.
		assertSame(p, ConverterUtils.convertWGS84BLtoLocalBL(null, p));
	}

	@Test
	public void decimalDegreesToDmsText() {
		assertEquals("105\u00b030'45,0\"", ConverterUtils.convertDecimalToGoc(105.5125).toString());
		// 10.99999999 rounds up through 60 seconds and 60 minutes to 11°0'0,0".
		assertEquals("11\u00b00'0,0\"", ConverterUtils.convertDecimalToGoc(10.99999999).toString());
		// Seconds keep three decimals. 0.0278123456 × 3600 = 100.124 s, which prints as 1'40,124".
		assertEquals("21\u00b01'40,124\"", ConverterUtils.convertDecimalToGoc(21.0278123456).toString());
		// The minus sign stays on the degrees even when they are zero, and toDecimal gives back
		// -0.5.
		assertEquals("-0\u00b030'0,0\"", ConverterUtils.convertDecimalToGoc(-0.5).toString());
		assertEquals(-0.5, ConverterUtils.convertDecimalToGoc(-0.5).toDecimal(), 0);
	}
}
