/*
 * Robolectric tests of the FileUtils singleton's file tasks: TDF save and reopen, DXF export, text
 * import, data-file checks, copying, reading assets and checking existence. write creates each
 * input inside Config.getDataDirDXF(app) and returns the path the method under test reads. The DXF
 * test works out its expected numbers with ConverterUtils and the stored local setup, so the
 * export is checked against that same conversion rather than against fixed values.
 */
package com.galverix.geopro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galverix.geopro.config.Config;
import com.galridor.model.GPoint;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final FileUtils fu = FileUtils.getInstance();

	/**
	 * Creates or overwrites the file in the data folder and returns its full path for the call
	 * being tested.
	 */
	private String write(String name, String text) throws Exception {
		File f = new File(Config.getDataDirDXF(app), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	/**
	 * A GPoint with an info text, the field the TDF and import tests read back as the name.
	 */
	private static GPoint point(double lat, double lng, String info) {
		GPoint p = new GPoint(lat, lng);
		p.setInfo(info);
		return p;
	}

	@Test
	public void tdfSavedAndOpenedBack() throws Exception {
		GPoint a = point(10.5, 106.7, "A");
		a.setImage("a.jpg");
		String path = Config.getDataDirDXF(app) + "/p.tdf";
		fu.saveToTDFPath(app, Arrays.asList(a, point(21.0, 105.8, "B")), path);

		List<GPoint> back = fu.openTDF(path);
		assertEquals(2, back.size());
		assertEquals("A", back.get(0).getInfo());
		assertEquals(10.5, back.get(0).getLat(), 0);
		assertEquals(106.7, back.get(0).getLng(), 0);
		// An image name that was set survives the round trip; a point without one comes back with
		// an empty string, not null.
		assertEquals("a.jpg", back.get(0).getImage());
		assertEquals("B", back.get(1).getInfo());
		assertEquals("", back.get(1).getImage());
		// A file whose latitude field is not numeric makes openTDF return null rather than a
		// partial list.
		assertNull(fu.openTDF(write("bad.tdf", "P;north;105.8;0\n")));
	}

	@Test
	public void dxfHoldsSwappedLocalXYOfEachPointAndSegment() throws Exception {
		List<GPoint> g = Arrays.asList(point(21.0, 105.8, ""), point(21.001, 105.801, ""),
				point(21.002, 105.8, ""));
		// The name gets ".dxf" appended and the file goes into the data folder, as the next line
		// checks.
		String path = fu.exportDXFFile(app, g, "d");
		assertEquals(Config.getDataDirDXF(app) + File.separator + "d.dxf", path);

		// The three POINTs, then the LINEs 0-1 and 1-2, each as DXF x = local Y and y = local X.
		List<Double> want = new ArrayList<Double>();
		// Indexes 0, 1, 2 give the three POINTs, then the pairs 0-1 and 1-2 give each LINE's start
		// and end.
		for (int i : new int[] { 0, 1, 2, 0, 1, 1, 2 }) {
			PointDTO p = ConverterUtils.convertWGS84BL_to_LocalXY(CommonUtils.loadLocalSetup(app),
					new PointblhDTO(g.get(i).getLat(), g.get(i).getLng(), 0));
			// Y is added before X because the DXF x holds local Y and the DXF y holds local X.
			want.add(p.getY());
			want.add(p.getX());
		}
		List<String> types = new ArrayList<String>();
		List<Double> xy = new ArrayList<Double>();
		String[] t = new String(Files.readAllBytes(new File(path).toPath())).split("\n");
		// DXF text alternates a group-code line and a value line, so the walk goes in pairs: code
		// 0 names an entity or section marker, 10/20 give the first point and 11/21 the second.
		for (int i = 0; i < t.length; i += 2) {
			int code = Integer.parseInt(t[i].trim());
			if (code == 0) {
				types.add(t[i + 1]);
			} else if (code == 10 || code == 20 || code == 11 || code == 21) {
				xy.add(Double.parseDouble(t[i + 1]));
			}
		}
		assertEquals(Arrays.asList("SECTION", "POINT", "POINT", "POINT", "LINE", "LINE", "ENDSEC", "EOF"), types);
		assertEquals(want.size(), xy.size());
		for (int i = 0; i < want.size(); i++) {
			// A 1e-3 tolerance allows for rounding when the coordinates are written as text.
			assertEquals(want.get(i), xy.get(i), 1e-3);
		}
	}

	@Test
	public void importFileReadsLatLonAndName() throws Exception {
		// The second line has only two fields and yields no point; the fields read are latitude,
		// longitude, an unchecked third one and the name.
		List<GPoint> p = fu.importFile(write("i.csv", "10.5;106.7;0;Well\nshort;line\n"));
		assertEquals(1, p.size());
		assertEquals(10.5, p.get(0).getLat(), 0);
		assertEquals(106.7, p.get(0).getLng(), 0);
		assertEquals("Well", p.get(0).getInfo());
	}

	@Test
	public void checkDataFileOnCsvAndZip() throws Exception {
		// Here the layout is name;latitude;longitude;altitude, so the bad file puts "north" where
		// the latitude should be.
		String good = "P1;10.5;106.7;3.0\n";
		assertTrue(fu.checkDataFile(write("good.csv", good)));
		assertFalse(fu.checkDataFile(write("bad.csv", "P1;north;106.7;3.0\n")));
		File zip = new File(Config.getDataDirDXF(app), "d.zip");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
		z.putNextEntry(new ZipEntry("data.txt"));
		z.write(good.getBytes());
		z.close();
		// A zip whose entry holds the valid line passes the same check.
		assertTrue(fu.checkDataFile(zip.getPath()));
	}

	@Test
	public void copyFileCopiesAnExistingSource() throws Exception {
		String dest = Config.getDataDirDXF(app) + "/copy.csv";
		assertTrue(fu.copyFile(write("src.csv", "abc"), dest));
		assertEquals("abc", new String(Files.readAllBytes(new File(dest).toPath())));
		// A source that does not exist gives false.
		assertFalse(fu.copyFile(dest + ".none", dest + ".2"));
	}

	@Test
	public void readAssetGivesTextOrEmpty() {
		assertTrue(fu.readAsset(app, "kmltmp/pln.tmp").contains("<LineString>"));
		// A missing asset gives an empty string instead of throwing.
		assertEquals("", fu.readAsset(app, "none.txt"));
	}

	@Test
	public void existDataFileLooksInDataFolder() throws Exception {
		write("e.csv", "");
		assertTrue(fu.existDataFile(app, "e.csv"));
		assertFalse(fu.existDataFile(app, "f.csv"));
	}
}
