/*
 * Reads and writes point lists as semicolon-separated text. It converts WGS84 latitude/longitude
 * through a LocalSetupDTO into local coordinates, both for DXF output and for a text export of
 * memos. It also checks that a .csv file, or a data.txt entry inside a .zip, holds numeric rows.
 * saveToTDFPath and openTDF share one row layout (name;lat;lng;0 with an optional image field),
 * while importFile reads a different one with latitude first and name fourth. The only shared
 * state is the two unit fields: loadConfig fills them and prepareToExport uses them. Several
 * methods report failure through a null, empty-string or false result rather than by throwing.
 */
package com.galverix.geopro.utils;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.galverix.geopro.config.Config;
import com.galverix.gps.note.ItemMemo;
import com.galverix.gps.note.R;
import com.galverix.gpsnote.convertunit.Convert;
import com.galverix.gpsnote.convertunit.Unit;
import com.galridor.model.GPoint;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.dxf.DxfTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {
	public static final String FILE_EXT_EDIT = ".wgs";
	public static final String FILE_EXT_DATA_TXT = ".csv"; // duoi txt
	public static final String FILE_EXT_DATA_KML = ".kml";
	public static final String FILE_EXT_DATA_DXF = ".dxf";
	public static final String FILE_EXT_DATA_ZIP = ".zip"; // duoi zip
	/**
	 * Entry name that checkDataFile looks for inside a .zip. It must match exactly, so an entry of
	 * that name inside a subfolder is not found.
	 */
	private final String DEFAULT_DATA_FILE = "data.txt"; // ten file data mac
															// dinh

	Unit pUnit;
	/**
	 * Linear (pUnit) and coordinate (cUnit) output units. Both stay null until loadConfig runs,
	 * which prepareToExport does first.
	 */
	Unit cUnit;

	/**
	 * Returns a fresh instance on every call, so units loaded into one instance are not seen by
	 * another.
	 */
	public static FileUtils getInstance() {
		return new FileUtils();
	}

	/** Luu file TDF_POINT_FILE */
	public void saveToTDFPath(Context context, List<GPoint> p, String path) {
		try {
			// Writes one row per point as name;lat;lng;0, adding ;image only when the image is
			// non-empty; openTDF reads this layout back. FileWriter replaces any earlier content.
			// Errors are only logged, so a failure can leave a partly written file and the caller
			// is not told.
			File f = new File(path);
			if (!f.exists())
				f.createNewFile();
			BufferedWriter buf = new BufferedWriter(new FileWriter(f));
			for (GPoint point : p) {
				buf.write(point.getInfo() + ";" + point.getLat() + ";"
						+ point.getLng() + ";0");
				if (point.getImage() != null && !point.getImage().equals("")) {
					buf.write(";" + point.getImage());
				}
				buf.newLine();
			}
			buf.flush();
			buf.close();
		} catch (Exception e) {
			Log.e("saveGPFile-UTM Area error", e.getMessage());
		}
	}

	/** Mo file TDF */
	public List<GPoint> openTDF(String url) {
		// Returns null, not an empty list, when the file cannot be read or any row has a
		// non-numeric lat or lng. Rows with fewer than four fields are skipped. Example:
		// "A;10.5;106.7;0;a.jpg" gives a point named A at 10.5, 106.7 with image a.jpg.
		List<GPoint> data = new ArrayList<GPoint>();
		BufferedReader buffer = null;
		try {
			File file = new File(url);
			buffer = new BufferedReader(new FileReader(file));
			String line, name;
			GPoint gPoint;
			double lat, lon;
			String val[], s;
			while ((line = buffer.readLine()) != null) {
				val = line.split(";", -1);
				if (val == null || val.length < 4)
					continue;
				name = val[0];
				lat = Double.parseDouble(val[1]);
				lon = Double.parseDouble(val[2]);
				// Double.parseDouble accepts the text NaN, so a row holding it ends the read and
				// the whole result becomes null.
				if (Double.isNaN(lat) || Double.isNaN(lon)) {
					// neu file sai dinh dang
					buffer.close();
					data = null;
					break;
				}
				// The image is taken only when there are exactly five fields; a row with six or
				// more fields gets an empty image.
				s = (val.length == 5) ? val[4] : "";
				gPoint = new GPoint(lat, lon);
				gPoint.setInfo(name);
				gPoint.setImage(s);
				data.add(gPoint);
			}
			if (buffer != null) {
				try {
					buffer.close();

				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			data = null;
			if (buffer != null) {
				try {
					buffer.close();
				} catch (Exception e1) {
				}
			}
		}
		return data;
	}

	public String exportDXFFile(Context context, List<GPoint> input,
			String fileName) {
		// Writes the points as fileName.dxf in the DXF data folder and returns the file's path, or
		// an empty string on any failure. Each point is first converted from WGS84 to local XY
		// with the saved local setup.
		String filePath = "";
		try {
			LocalSetupDTO local = CommonUtils.loadLocalSetup(context);
			File f = new File(
					Config.getDataDirDXF(context) + File.separator + fileName
							+ ".dxf");
			if (!f.exists())
				f.createNewFile();
			BufferedWriter buf = new BufferedWriter(new FileWriter(f));
			List<PointDTO> list = new ArrayList<PointDTO>();
			List<List<PointDTO>> lines = new ArrayList<List<PointDTO>>();
			List<PointDTO> aLine = new ArrayList<PointDTO>();
			for (GPoint point : input) {
				PointblhDTO tmp = new PointblhDTO(point.getLat(),
						point.getLng(), 0.0);
				PointDTO pxy = ConverterUtils.convertWGS84BL_to_LocalXY(local,
						tmp);
				// Swaps X and Y in place before the point is stored, so the DXF receives the
				// converter's Y as X.
				changeXYCoord(pxy);
				list.add(pxy);

				// Chains consecutive points into two-point segments. aLine is handed on once it
				// holds two points and then restarts with the second one. So p1,p2,p3 give
				// segments p1-p2 and p2-p3: n points give n-1 segments, and the last point is not
				// joined back to the first.
				if (aLine.size() < 2) {
					aLine.add(pxy);
					if (aLine.size() == 2) {
						lines.add(aLine);
						aLine = new ArrayList<PointDTO>();
						aLine.add(pxy);
					}
				}
			}
			String dxfString = DxfTools.dxfOut(list, lines, null, null, null);
			buf.write(dxfString);
			buf.flush();
			buf.close();
			filePath = f.getPath();
		} catch (Exception e) {

		}
		return filePath;
	}

	/**
	 * Swaps the point's X and Y values in place.
	 */
	private void changeXYCoord(PointDTO point) {
		double x = point.getX();
		point.setX(point.getY());
		point.setY(x);
	}

	public List<GPoint> importFile(String url) {
		// Reads rows laid out as lat;lng;<unused>;name, unlike openTDF's name-first layout. Rows
		// with fewer than four fields are skipped, and any unparsable number makes the whole
		// result null. Example: "10.5;106.7;x;Well" gives a point named Well at 10.5, 106.7.
		List<GPoint> data = new ArrayList<GPoint>();
		BufferedReader buffer = null;
		try {
			File file = new File(url);
			buffer = new BufferedReader(new FileReader(file));
			String line, name;
			GPoint gPoint;
			double lat, lon;
			String val[];
			while ((line = buffer.readLine()) != null) {
				val = line.split(";", -1);
				if (val == null || val.length < 4)
					continue;
				lat = Double.parseDouble(val[0]);
				lon = Double.parseDouble(val[1]);
				name = val[3] == null ? "" : val[3];
				gPoint = new GPoint(lat, lon);
				gPoint.setInfo(name);
				data.add(gPoint);
			}
			buffer.close();
		} catch (Exception e) {
			// Like openTDF, null means unreadable or malformed.
			data = null;
			if (buffer != null) {
				try {
					buffer.close();
				} catch (Exception e1) {
				}
			}
		}
		return data;
	}

	public boolean checkDataFile(String path) {
		// Returns true only when the file exists, is not a folder, ends in .csv or .zip, and every
		// row has at least four fields with fields 1, 2 and 3 parsing as doubles; any other name
		// returns false. An empty .csv, or a data.txt with no rows, passes.
		File f = new File(path);
		if (!f.exists() || !f.isFile())
			return false; // kiem tra file ton tai & ko phai la thu muc
		// The backslash escapes the extension's dot in the regex, and matches needs the whole name
		// to fit. The check is therefore case-sensitive, and the name must end exactly with .csv.
		if (f.getName().matches(".*\\" + FILE_EXT_DATA_TXT)) {
			BufferedReader buffer = null;
			String line;
			String[] val;
			try {
				buffer = new BufferedReader(new FileReader(f));
				while ((line = buffer.readLine()) != null) {
					val = line.split(";", -1);
					if (val == null || val.length < 4) {
						buffer.close();
						return false;
					}
					Double.parseDouble(val[1]);
					Double.parseDouble(val[2]);
					Double.parseDouble(val[3]);
				}
				buffer.close();
				return true;
			} catch (Exception e1) {
				if (buffer != null) {
					try {
						buffer.close();
					} catch (Exception e) {
					}
				}
				return false;
			}
		} else if (f.getName().matches(".*\\" + FILE_EXT_DATA_ZIP)) {
			// tim file data mac dinh trong file zip roi kiem tra noi dung
			ZipInputStream zis = null;
			BufferedReader buffer = null;
			ZipFile zf = null;
			String line;
			String[] val;
			try {
				zis = new ZipInputStream(new FileInputStream(f));
				ZipEntry ze;
				// Walks the entries with the stream only to find the first non-folder entry named
				// data.txt. Reaching the end without one returns false.
				do {
					ze = zis.getNextEntry();
					if (ze == null) {
						zis.close();
						return false;
					}
				} while (ze.isDirectory()
						|| !ze.getName().equals(DEFAULT_DATA_FILE));
				// The entry is then read through a separate ZipFile opened on the same file, using
				// the ZipEntry that the stream found.
				zf = new ZipFile(f);
				buffer = new BufferedReader(new InputStreamReader(
						zf.getInputStream(ze)));
				while ((line = buffer.readLine()) != null) {
					val = line.split(";", -1);
					if (val == null || val.length < 4) {
						buffer.close();
						zf.close();
						zis.close();
						return false;
					}
					Double.parseDouble(val[1]);
					Double.parseDouble(val[2]);
					Double.parseDouble(val[3]);
				}
				buffer.close();
				zf.close();
				zis.close();
				return true;
			} catch (Exception e1) {
				try {
					if (zis != null)
						zis.close();
					if (buffer != null)
						buffer.close();
					if (zf != null)
						zf.close();
				} catch (Exception e) {
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Copy file
	 * 
	 * @param strPathSource
	 *            path file goc
	 * @param strPathDestination
	 *            path file dich
	 * @return
	 */
	public boolean copyFile(String strPathSource, String strPathDestination) {
		// Copies bytes in 1 KB blocks, replacing any existing destination content. Returns true
		// only when the source exists and the copy finishes; a missing source gives false without
		// creating the destination.
		boolean check = false;

		try {
			File fsource = new File(strPathSource);
			if (fsource.exists()) {
				File fdes = new File(strPathDestination);
				if (!fdes.exists())
					fdes.createNewFile();

				// lam viec voi file binary
				FileInputStream fis = new FileInputStream(fsource);
				FileOutputStream fos = new FileOutputStream(fdes);
				byte[] buf = new byte[1024];
				int len;
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fis.close();
				fos.close();
				check = true;
			}
		} catch (Exception e) {
			check = false;
		}
		return check;
	}

	// //////////code for assest/////////////
	public String readAsset(Context ctx, String strPath) {
		// Reads a whole asset into a string, decoded with the platform default charset by
		// ByteArrayOutputStream.toString(). A failure returns an empty string, which cannot be
		// told apart from an empty asset.
		InputStream ips = null;
		try {
			ips = ctx.getAssets().open(strPath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[32];
			int len;
			while ((len = ips.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			String s = bos.toString();
			bos.close();
			ips.close();
			return s;
		} catch (Exception e) {
			if (ips != null) {
				try {
					ips.close();
				} catch (Exception ee) {
				}
			}
			return "";
		}
	}

	// //////////end code for assest/////////////

	/**
	 * kiem tra co ton tai file hay ko
	 * 
	 * @param context
	 * @param file_name
	 * @return
	 */
	public boolean existDataFile(Context context, String file_name) {
		// Looks in the same DXF data folder that exportDXFFile and KMLUtils write to, so file_name
		// must include its extension.
		File f = new File(Config.getDataDirDXF(context) + File.separator
				+ file_name);
		if (f.exists()) {
			return true;
		} else
			return false;
	}

	/**
	 * Returns the string form of ConverterUtils.convertDecimalToGoc for the given decimal value.
	 */
	public String chuyenDoiDuLieu(double chuyendoidl) {
		return ConverterUtils.convertDecimalToGoc(chuyendoidl).toString();
	}

	private String taoDuLieuToaDo(Location vitri_tamthoi,
			LocalSetupDTO localsetup) {
		// Returns the two local coordinates joined by "-". With an XY local setup both are rounded
		// to whole units, e.g. X 1234567.6 and Y -598765.2 give "1234568--598765". Otherwise the
		// local B and L are each formatted by chuyenDoiDuLieu, and a null localsetup takes that
		// branch and is passed on as null.
		String toaDo = "";
		PointblhDTO p = new PointblhDTO(vitri_tamthoi.getLatitude(),
				vitri_tamthoi.getLongitude(), 0);
		// local setup
		if (localsetup != null && localsetup.isCoordiXY()) {
			PointDTO p_xy = ConverterUtils.convertWGS84BL_to_LocalXY(localsetup,
					p);
			toaDo += Math.round(p_xy.getX()) + "-";
			toaDo += Math.round(p_xy.getY());
		} else {
			PointblhDTO p_bl = ConverterUtils.convertWGS84BLtoLocalBL(
					localsetup, p);
			toaDo += chuyenDoiDuLieu(p_bl.getB()) + "-";
			toaDo += chuyenDoiDuLieu(p_bl.getL());
		}
		return toaDo;
	}

	public String exportToTXT(Context context, String name, String content) {
		// Builds the folder from the external storage root plus the data_dir_txt string resource,
		// creating it when needed. Writes content to name.csv there, replacing an older file of
		// the same name. Returns the file path, or an empty string on an IOException.
		String pathSd = Environment.getExternalStorageDirectory().getAbsolutePath()+ context.getResources().getString(R.string.data_dir_txt);
		File rootDirectory = new File(pathSd);// tao thu muc gps note tren the nho
		if (!rootDirectory.exists()) {
			rootDirectory.mkdirs();
		}
		String pathFile = "";
		try {
			File _file = new File(rootDirectory, name + ".csv");// tao mot  file
			_file.createNewFile();
			BufferedWriter buffer = new BufferedWriter(new FileWriter(_file));
			buffer.write(content);
			buffer.flush();
			buffer.close();
			pathFile = _file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("error:", "" + e);
		}
		return pathFile;
	}

	/**
	 * Loads the default linear and coordinate units from the unit Config into pUnit and cUnit.
	 */
	public void loadConfig(Context context) {
		com.galverix.gpsnote.convertunit.Config config = com.galverix.gpsnote.convertunit.Config
				.getInstance(context);
		pUnit = config.getDefaultUnit("default_linear_unit");
		cUnit = config.getDefaultUnit("default_coordinate_unit");
	}

	/**
	 * Builds the export text. A header line holds the setup's datum, ellipsoid name, a and f, and
	 * the values of getMuichieu, getKinhtuyentruc, getDolechX and getDocaomucnuocbien, each
	 * labelled from string resources. A blank line and then one record per memo follow. loadConfig
	 * runs first so cUnit and pUnit are set.
	 */
	public String prepareToExport(Context context, LocalSetupDTO setupExport,
			ArrayList<ItemMemo> itemMemos) {
		String duLieuCoban = "";
		loadConfig(context);
		duLieuCoban = context.getResources().getString(R.string.datum)
				+ ": "
				+ setupExport.getHequychieuNguoidung().getDatum().toString()
				+ " - "
				+ context.getResources().getString(R.string.elipsoid)
				+ ": "
				+ setupExport.getHequychieuNguoidung().getElipsoid().getname()
				+ " (a:f) : ("
				+ setupExport.getHequychieuNguoidung().getElipsoid().geta()
				+ ":"
				+ setupExport.getHequychieuNguoidung().getElipsoid().getf()
				+ " ) - "
				+ context.getResources().getString(R.string.muichieu)
				+ ": "
				+ setupExport.getMuichieu()
				+ " - "
				+ context.getResources().getString(R.string.kinhtuyentruc)
				+ ": "
				+ setupExport.getKinhtuyentruc()
				+ " - "
				+ context.getResources().getString(R.string.dolech)
				+ ": "
				+ setupExport.getDolechX()
				+ " - "
				+ context.getResources().getString(R.string.docaomucnuocbien)
				+ ": " + setupExport.getDocaomucnuocbien();
		// One slot per memo for each part of its record; they are filled in the loop and joined
		// afterwards.
		String duLieuDiaPhuong[] = new String[itemMemos.size()];
		String noiDung[] = new String[itemMemos.size()];
		String duLieuLocation[] = new String[itemMemos.size()];
		String duLieuAltitude[] = new String[itemMemos.size()];
		String duLieu[];
		Location location;
		for (int i = 0; i < itemMemos.size(); i++) {
			location = new Location("");

			// A memo counts as having no position when either latitude or longitude is exactly
			// 0.0. Its WGS84 and local columns then both become NONE.
			if (itemMemos.get(i).getLongitude() != 0.0
					&& itemMemos.get(i).getLatitude() != 0.0) {
				duLieuLocation[i] = Convert.convertCoordinateUnit(
						itemMemos.get(i).getLatitude(), cUnit)
						+ ";"
						+ Convert.convertCoordinateUnit(itemMemos.get(i)
								.getLongitude(), cUnit)
						+ ";";
				location.setLatitude(itemMemos.get(i).getLatitude());
				location.setLongitude(itemMemos.get(i).getLongitude());

				try {
					// Splits only on a "-" that ends a value, so minus signs stay with their numbers.
					duLieu = taoDuLieuToaDo(location, setupExport)
							.split("(?<=[0-9\"])-");
					// A value containing a dot is taken as a decimal number and converted to
					// cUnit. Values without one, such as the rounded XY integers, are written as
					// they are. Any parse failure, or a split giving fewer than two parts, leaves
					// the local pair empty.
					if (duLieu[0].contains("."))
						duLieuDiaPhuong[i] = Convert
								.convertCoordinateUnit(
										Double.parseDouble(duLieu[0]), cUnit)
								+ ";"
								+ Convert.convertCoordinateUnit(
										Double.parseDouble(duLieu[1]), cUnit)
								+ ";";
					else
						duLieuDiaPhuong[i] = duLieu[0] + ";" + duLieu[1] + ";";
				} catch (Exception e) {
					Log.e("ERROR", "" + e);
					duLieuDiaPhuong[i] = ";;";
				}
			} else {
				duLieuLocation[i] = "NONE;";
				duLieuDiaPhuong[i] = "NONE;";
			}
			Log.d("Altitude ", itemMemos.get(i).getAltitude() + ".");
			// Altitude is stored as text. One not recorded (" " or "") leaves both altitude
			// fields empty.
			try {
				duLieuAltitude[i] = Convert.dinhDangData(Convert.convertUnit(
						Double.parseDouble(itemMemos.get(i).getAltitude()), pUnit),
						pUnit) + ";";
			} catch (Exception e) {
				duLieuAltitude[i] = ";";
			}
			// Each record is index;lat;lng;alt;local1;local2;alt;note, then a period and a blank
			// line, with the same altitude repeated after the local pair. Indexes start at 0, so
			// the first memo gives "0;<lat>;<lng>;<alt>;<x>;<y>;<alt>;<note>.".
			noiDung[i] = i + ";" + duLieuLocation[i] + duLieuAltitude[i]
					+ duLieuDiaPhuong[i] + duLieuAltitude[i]
					+ itemMemos.get(i).getNoiDung() + ".\n\n";

		}
		// The header is followed by one blank line, then the records in list order.
		String file = duLieuCoban + "\n\n";
		for (int i = 0; i < itemMemos.size(); i++) {
			file += noiDung[i];
		}
		return file;
	}
}
