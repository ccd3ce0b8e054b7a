/*
 * Keeps the local setup, datum, ellipsoid and central-meridian list in one preferences file and
 * shows the input alerts of the edit screens. loadLocalSetup reads datum and ellipsoid through
 * loadHequychieuNguoidung, and saveLocalSetup writes them through saveDatum and saveElipsoid, so
 * loads and saves share keys. Every read has a default, so a fresh install gets WGS-84 with zero
 * shift, zone 3 and meridian 105°.
 */
package com.galridor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;

import com.galverix.gps.note.R;
import com.galridor.model.DatumDTO;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.GocDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.model.LocalSetupDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The local setup lives in SharedPreferences "MyPrefsFile". The central meridian keeps the
 * string keys kinhtuyentrucDo/Phut/Giay that KinhTuyenTrucCach1Activity writes; the offsets and
 * sea-level height are strings too, datum and ellipsoid values floats.
 */
public class CommonUtils {
	/**
	 * Every load and save opens this file with MODE_PRIVATE, so one method's keys are read by the
	 * others.
	 */
	private static final String PREFS_NAME = "MyPrefsFile";

	public static LocalSetupDTO loadLocalSetup(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		LocalSetupDTO setup = new LocalSetupDTO();
		setup.setHequychieuNguoidung(loadHequychieuNguoidung(context));
		setup.setMuichieu(settings.getString("muichieu", "3"));
		// Strings are parsed on each load; a saved value that does not parse throws
		// NumberFormatException out of this method.
		setup.setKinhtuyentruc(new GocDTO(Integer.parseInt(settings.getString("kinhtuyentrucDo", "105")),
				Integer.parseInt(settings.getString("kinhtuyentrucPhut", "0")),
				Double.parseDouble(settings.getString("kinhtuyentrucGiay", "0"))));
		setup.setDolechX(Double.parseDouble(settings.getString("dolechX", "0")));
		setup.setDolechY(Double.parseDouble(settings.getString("dolechY", "0")));
		setup.setDocaomucnuocbien(Double.parseDouble(settings.getString("docaomucnuocbien", "0")));
		setup.setCoordiXY(settings.getBoolean("coordiXY", true));
		return setup;
	}

	public static void saveLocalSetup(Context context, LocalSetupDTO setup) {
		// A null setup writes nothing; otherwise its reference system, datum and ellipsoid must be
		// non-null, as all are dereferenced.
		if (setup == null)
			return;
		// Each of the three saves commits on its own, so the groups of keys are not written as one
		// change.
		saveDatum(context, setup.getHequychieuNguoidung().getDatum());
		saveElipsoid(context, setup.getHequychieuNguoidung().getElipsoid());
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("muichieu", setup.getMuichieu());
		// Integer.toString and Double.toString match the parsers in loadLocalSetup: seconds 45.0
		// are stored as "45.0".
		editor.putString("kinhtuyentrucDo", Integer.toString(setup.getKinhtuyentruc().getDoGoc()));
		editor.putString("kinhtuyentrucPhut", Integer.toString(setup.getKinhtuyentruc().getPhut()));
		editor.putString("kinhtuyentrucGiay", Double.toString(setup.getKinhtuyentruc().getGiay()));
		editor.putString("dolechX", Double.toString(setup.getDolechX()));
		editor.putString("dolechY", Double.toString(setup.getDolechY()));
		editor.putString("docaomucnuocbien", Double.toString(setup.getDocaomucnuocbien()));
		editor.putBoolean("coordiXY", setup.isCoordiXY());
		editor.commit();
	}

	public static DatumDTO loadDatum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		DatumDTO datum = new DatumDTO();
		// All-zero defaults make k = 1 and every rotation 0 in ConverterUtils, so the shift leaves
		// a point unchanged.
		datum.setname(settings.getString("datumName", "WGS-84"));
		datum.setdx(settings.getFloat("datumDx", 0));
		datum.setdy(settings.getFloat("datumDy", 0));
		datum.setdz(settings.getFloat("datumDz", 0));
		datum.setwx(settings.getFloat("datumWx", 0));
		datum.setwy(settings.getFloat("datumWy", 0));
		datum.setwz(settings.getFloat("datumWz", 0));
		datum.setm(settings.getFloat("datumM", 0));
		return datum;
	}

	public static void saveDatum(Context context, DatumDTO datum) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("datumName", datum.getname());
		editor.putFloat("datumDx", datum.getdx());
		editor.putFloat("datumDy", datum.getdy());
		editor.putFloat("datumDz", datum.getdz());
		editor.putFloat("datumWx", datum.getwx());
		editor.putFloat("datumWy", datum.getwy());
		editor.putFloat("datumWz", datum.getwz());
		editor.putFloat("datumM", datum.getm());
		editor.commit();
	}

	public static ElipsoidDTO loadElipsoid(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ElipsoidDTO elipsoid = new ElipsoidDTO();
		elipsoid.setname(settings.getString("elipsoidName", "WGS-84"));
		// Kept as floats, so about seven significant digits survive: the inverse flattening
		// becomes roughly 298.25723.
		elipsoid.seta(settings.getFloat("elipsoidA", 6378137f));
		elipsoid.setf(settings.getFloat("elipsoidF", 298.257223563f));
		return elipsoid;
	}

	public static void saveElipsoid(Context context, ElipsoidDTO elipsoid) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("elipsoidName", elipsoid.getname());
		editor.putFloat("elipsoidA", elipsoid.geta());
		editor.putFloat("elipsoidF", elipsoid.getf());
		editor.commit();
	}

	/**
	 * Each default applies on its own, so a saved datum can pair with the default ellipsoid.
	 */
	public static HequychieuNguoidungDTO loadHequychieuNguoidung(Context context) {
		return new HequychieuNguoidungDTO(loadDatum(context), loadElipsoid(context));
	}

	/**
	 * The saved central-meridian list ("kinhtuyentrucList", one `national;province;do;phut;giay`
	 * line per meridian); until one is saved, the asset kinhtuyentruc.txt in the same format.
	 */
	public static List<KinhTuyenTrucDTO> loadKinhTuyenTrucList(Context context) {
		// null only while the key was never written; a saved empty list is "" and does not fall
		// back to the asset.
		String text = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("kinhtuyentrucList", null);
		if (text == null) {
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader buffer = new BufferedReader(new InputStreamReader(
						context.getAssets().open("kinhtuyentruc.txt"), "UTF-8"));
				String line;
				while ((line = buffer.readLine()) != null)
					sb.append(line).append("\n");
				buffer.close();
			} catch (IOException e) {
				// A missing or unreadable asset is only logged; text keeps what was read, possibly
				// nothing, giving an empty list.
				e.printStackTrace();
			}
			text = sb.toString();
		}
		List<KinhTuyenTrucDTO> list = new ArrayList<KinhTuyenTrucDTO>();
		for (String line : text.split("\n")) {
			if (line.trim().isEmpty())
				continue;
			// Each non-blank line needs five ';' fields, the last three numbers; otherwise this
			// method throws. Only the numbers are trimmed: "A;B; 105 ;30;0" gives 105°30'0,0".
			String[] p = line.split(";");
			list.add(new KinhTuyenTrucDTO(p[0], p[1], new GocDTO(Integer.parseInt(p[2].trim()),
					Integer.parseInt(p[3].trim()), Double.parseDouble(p[4].trim()))));
		}
		return list;
	}

	public static void saveKinhTuyenTrucList(Context context, List<KinhTuyenTrucDTO> list) {
		StringBuilder sb = new StringBuilder();
		for (KinhTuyenTrucDTO ktt : list) {
			// Writes the loader's format, so names must not hold ';' or a line break. An empty
			// list stores "", which loads as an empty list.
			sb.append(ktt.getNationalName()).append(";").append(ktt.getProvinceName()).append(";")
					.append(ktt.getKinhtuyentruc().getDoGoc()).append(";").append(ktt.getKinhtuyentruc().getPhut())
					.append(";").append(ktt.getKinhtuyentruc().getGiay()).append("\n");
		}
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("kinhtuyentrucList", sb.toString()).commit();
	}

	public static void alertNhapSoLieu(Context context) {
		alert(context, R.string.alert_nhap_so_lieu);
	}

	public static void alertNhapSoLieuPhamVi(Context context) {
		alert(context, R.string.alert_nhap_so_lieu_pham_vi);
	}

	/**
	 * True for degrees 0 to 180, minutes 0 to 59 and seconds from 0 to under 60; otherwise an
	 * alert and false.
	 */
	public static boolean alertNhapSoLieuPhamViKTT(int doGoc, int phut, double giay, Context context) {
		// Each part is bounded alone: 105, 30, 45.0 passes; 105, 60, 0 and -1, 0, 0 fail.
		if (doGoc >= 0 && doGoc <= 180 && phut >= 0 && phut <= 59 && giay >= 0 && giay < 60)
			return true;
		alert(context, R.string.alert_nhap_so_lieu_pham_vi_ktt);
		return false;
	}

	/**
	 * Asks; on Delete removes ktt from list and the matching entry (same names and meridian) from
	 * the saved list, then sends an empty message 0 to handler.
	 */
	public static void callRemoveKtt(final KinhTuyenTrucDTO ktt, final Context context, final Handler handler,
			final List<KinhTuyenTrucDTO> list) {
		// The dialog returns at once; removal runs only on Delete, and Cancel just closes it.
		new AlertDialog.Builder(context)
				.setTitle(R.string.btn_delete)
				.setMessage(ktt.getNationalName() + " - " + ktt.getProvinceName())
				.setPositiveButton(R.string.btn_delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// List.remove(Object) matches with equals, which KinhTuyenTrucDTO does not
						// override, so only this same instance leaves list.
						list.remove(ktt);
						// Reloaded so the caller's unsaved entries are not written; when nothing
						// was saved yet this reads the asset, and the save below stores it minus
						// the match.
						List<KinhTuyenTrucDTO> saved = loadKinhTuyenTrucList(context);
						for (KinhTuyenTrucDTO k : saved) {
							if (k.getNationalName().equals(ktt.getNationalName())
									&& k.getProvinceName().equals(ktt.getProvinceName())
									&& k.getKinhtuyentruc().toDecimal() == ktt.getKinhtuyentruc().toDecimal()) {
								saved.remove(k);
								// Breaking right after remove ends the for-each before it could
								// throw ConcurrentModificationException, and removes only the
								// first match.
								break;
							}
						}
						saveKinhTuyenTrucList(context, saved);
						// Sent after the save, so the handler sees the stored list already
						// changed.
						handler.sendEmptyMessage(0);
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	/**
	 * A new fix is taken when there is no old one or it is at least as accurate.
	 */
	public static boolean checkNewLocationViaAccuracy(Location oldLocation, Location newLocation) {
		// Accuracy is an estimated radius in metres, smaller being better: old 10, new 8 gives
		// true, new 12 false, a tie true. newLocation must be non-null.
		return oldLocation == null || newLocation.getAccuracy() <= oldLocation.getAccuracy();
	}

	private static void alert(Context context, int message) {
		// message is a string resource id; OK has no listener and only closes the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
