/*
 * Checks the KML text that KMLUtils builds for a polygon and a line from three points, and that
 * exportKML writes the line form to a file named after the feature. Coordinates appear as
 * longitude,latitude,0, and only the polygon repeats its first point to close the ring.
 */
package com.galverix.geopro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galverix.geopro.config.Config;
import com.galridor.model.GPoint;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class KMLUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final KMLUtils kml = KMLUtils.getInstance(app);
	private final List<GPoint> pts = Arrays.asList(new GPoint(10, 106), new GPoint(10.5, 106.5),
			new GPoint(11, 106));

	@Test
	public void polygonIsClosedAndLineIsNot() {
		String plg = kml.toPolygon(pts, "Lot");
		// split with limit -1 keeps trailing pieces, so pieces minus one counts matches: the name
		// appears twice.
		assertEquals(2, plg.split("<name>Lot</name>", -1).length - 1);
		assertTrue(plg.contains("<Polygon>"));
		assertTrue(plg.contains("<coordinates>106.0,10.0,0 106.5,10.5,0 106.0,11.0,0 106.0,10.0,0</coordinates>"));

		String pln = kml.toLineString(pts, "Road");
		assertEquals(2, pln.split("<name>Road</name>", -1).length - 1);
		assertTrue(pln.contains("<LineString>"));
		assertTrue(pln.contains("<coordinates>106.0,10.0,0 106.5,10.5,0 106.0,11.0,0 </coordinates>"));
	}

	@Test
	public void exportKMLWritesNamedFileInDataFolder() throws Exception {
		// Running AsyncTask work inline makes exportKML's background part finish inside the call;
		// the idle then runs its main-thread follow-up.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
		kml.exportKML(pts, "Road", false);
		shadowOf(Looper.getMainLooper()).idle();

		File f = new File(Config.getDataDirDXF(app), "Road.kml");
		// The file holds exactly the toLineString output for the same points and name.
		assertEquals(kml.toLineString(pts, "Road"), new String(Files.readAllBytes(f.toPath())));
	}
}
