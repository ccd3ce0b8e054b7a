package com.galridor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galridor.model.DatumDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.GocDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galverix.geopro.SimpleListDialog;
import com.galverix.gps.note.R;

import java.util.ArrayList;
import java.util.List;

/**
 * WGS-84 fixes to the user's local system. X is the northing and Y the easting.
 */
public class ConverterUtils {
	private static final double WGS84_A = 6378137;
	// inverse flattening, as ElipsoidDTO keeps it
	private static final double WGS84_F = 298.257223563;

	/**
	 * Decimal degrees to degrees, minutes and seconds, the seconds rounded to 0.001 (the carry
	 * goes on to minutes and degrees). A negative value makes all three parts negative.
	 */
	public static GocDTO convertDecimalToGoc(double decimal) {
		long phanNghin = Math.round(Math.abs(decimal) * 3600000);
		int dau = decimal < 0 ? -1 : 1;
		return new GocDTO(dau * (int) (phanNghin / 3600000), dau * (int) (phanNghin / 60000 % 60),
				dau * (phanNghin % 60000) / 1000.0);
	}

	/**
	 * 7-parameter Helmert shift through geocentric X Y Z, from the WGS-84 ellipsoid to the setup's.
	 * The datum holds the values as published for VN-2000 (Decision 05/2007/QD-BTNMT, EPSG:6960):
	 * those of local to WGS-84 in the coordinate frame convention, wgs84 = (dx dy dz) +
	 * (1 + m/10^6) R local with R = [1 wz -wy; -wz 1 wx; wy -wx 1] (dx dy dz in metres, wx wy wz in
	 * arc-seconds, m in ppm), so here local = R^T (wgs84 - (dx dy dz)) / (1 + m/10^6).
	 * The result's h is the height above the local ellipsoid. A null setup returns p itself.
	 */
	public static PointblhDTO convertWGS84BLtoLocalBL(LocalSetupDTO setup, PointblhDTO p) {
		if (setup == null)
			return p;
		DatumDTO d = setup.getHequychieuNguoidung().getDatum();
		ElipsoidDTO e = setup.getHequychieuNguoidung().getElipsoid();
		double[] w = toXYZ(p, WGS84_A, WGS84_F);
		double giay = Math.PI / 648000;
		double wx = d.getwx() * giay, wy = d.getwy() * giay, wz = d.getwz() * giay;
		double k = 1 + d.getm() * 1e-6;
		double u = w[0] - d.getdx(), v = w[1] - d.getdy(), t = w[2] - d.getdz();
		double x = (u - wz * v + wy * t) / k;
		double y = (wz * u + v - wx * t) / k;
		double z = (-wy * u + wx * v + t) / k;

		double a = e.geta(), f = 1 / e.getf(), e2 = f * (2 - f);
		double r = Math.sqrt(x * x + y * y);
		double b = Math.atan2(z, r * (1 - e2));
		double h = 0;
		for (int i = 0; i < 10; i++) {
			double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
			h = r / Math.cos(b) - n;
			b = Math.atan2(z, r * (1 - e2 * n / (n + h)));
		}
		return new PointblhDTO(Math.toDegrees(b), Math.toDegrees(Math.atan2(y, x)), h);
	}

	/**
	 * The Helmert shift above, then transverse Mercator on the local ellipsoid about the setup's
	 * central meridian (series of Snyder, "Map Projections: A Working Manual", 8-9 and 8-10).
	 * Scale k0: zone "3" 0.9999, "6" 0.9996, other text is the factor itself.
	 * X = northing + dolechX, Y = easting + 500000 + dolechY.
	 */
	public static PointDTO convertWGS84BL_to_LocalXY(LocalSetupDTO setup, PointblhDTO p) {
		PointblhDTO bl = convertWGS84BLtoLocalBL(setup, p);
		ElipsoidDTO e = setup.getHequychieuNguoidung().getElipsoid();
		double a = e.geta(), f = 1 / e.getf();
		double e2 = f * (2 - f), e4 = e2 * e2, e6 = e4 * e2, ep2 = e2 / (1 - e2);
		double phi = Math.toRadians(bl.getB());
		double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
		double n = a / Math.sqrt(1 - e2 * sin * sin);
		double t = tan * tan, c = ep2 * cos * cos;
		double A = Math.toRadians(bl.getL() - setup.getKinhtuyentruc().toDecimal()) * cos;
		double m = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- 35 * e6 / 3072 * Math.sin(6 * phi));
		double k0 = "3".equals(setup.getMuichieu()) ? 0.9999
				: "6".equals(setup.getMuichieu()) ? 0.9996 : Double.parseDouble(setup.getMuichieu());

		double bacNam = k0 * (m + n * tan * (A * A / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(A, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(A, 6) / 720));
		double dongTay = k0 * n * (A + (1 - t + c) * Math.pow(A, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(A, 5) / 120);
		return new PointDTO(bacNam + setup.getDolechX(), dongTay + 500000 + setup.getDolechY());
	}

	private static double[] toXYZ(PointblhDTO p, double a, double fInv) {
		double f = 1 / fInv, e2 = f * (2 - f);
		double b = Math.toRadians(p.getB()), l = Math.toRadians(p.getL());
		double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
		return new double[] { (n + p.getH()) * Math.cos(b) * Math.cos(l),
				(n + p.getH()) * Math.cos(b) * Math.sin(l), (n * (1 - e2) + p.getH()) * Math.sin(b) };
	}

	/**
	 * A quick setup line (format in ConfigLine) over the saved setup, so offsets, sea-level height
	 * and X-Y stay; null for a line it cannot read. A line offering several datums gets a datum
	 * with m = Float.MAX_VALUE, fills listDatum with the candidates and asks which one; the pick's
	 * index reaches handler as msg.arg1.
	 */
	public static LocalSetupDTO convertLineToLocalSetup(Context context, String line, final Handler handler,
			List<DatumDTO> listDatum) {
		try {
			String[] p = line.split(";");
			List<DatumDTO> datums = new ArrayList<DatumDTO>();
			for (String s : p[1].split("\\|")) {
				String[] v = s.split(",");
				DatumDTO d = new DatumDTO();
				d.setname(v[0]);
				d.setdx(Float.parseFloat(v[1]));
				d.setdy(Float.parseFloat(v[2]));
				d.setdz(Float.parseFloat(v[3]));
				d.setwx(Float.parseFloat(v[4]));
				d.setwy(Float.parseFloat(v[5]));
				d.setwz(Float.parseFloat(v[6]));
				d.setm(Float.parseFloat(v[7]));
				datums.add(d);
			}
			String[] v = p[2].split(",");
			ElipsoidDTO e = new ElipsoidDTO();
			e.setname(v[0]);
			e.seta(Float.parseFloat(v[1]));
			e.setf(Float.parseFloat(v[2]));
			v = p[3].split(",");
			LocalSetupDTO setup = CommonUtils.loadLocalSetup(context);
			setup.setKinhtuyentruc(new GocDTO(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Double.parseDouble(v[2])));
			setup.setMuichieu(p[4]);
			DatumDTO datum = datums.get(0);
			if (datums.size() > 1) {
				datum = new DatumDTO();
				datum.setm(Float.MAX_VALUE);
				listDatum.clear();
				listDatum.addAll(datums);
				// Rows show each datum's toString: its name and the 7 values.
				SimpleListDialog<DatumDTO> dialog = new SimpleListDialog<DatumDTO>(context)
						.setOnSelectListener(new SimpleListDialog.OnSelectListener<DatumDTO>() {

							@Override
							public void onSelect(DatumDTO obj) {
								Message msg = handler.obtainMessage();
								msg.arg1 = datums.indexOf(obj);
								handler.sendMessage(msg);
							}
						});
				// The caller saves this setup with the stand-in datum, so a datum must be picked.
				dialog.setCancelable(false);
				dialog.show(context.getString(R.string.datum), datums);
			}
			setup.setHequychieuNguoidung(new HequychieuNguoidungDTO(datum, e));
			return setup;
		} catch (Exception ex) {
			return null;
		}
	}
}
