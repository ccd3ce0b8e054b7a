/*
 * Robolectric tests of the stored custom setup and of central-meridian input checking. The first
 * test reads the defaults a fresh app gets and changes every field. It saves, saves null, and then
 * shows that every field reads back exactly as set. The second test drives the central-meridian
 * editor. An out-of-range degree value raises an alert and keeps the stored meridian, while a
 * value at the upper edge is saved and closes the screen.
 */
package com.galridor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.galridor.activity.KinhTuyenTrucCach1Activity;
import com.galridor.model.GocDTO;
import com.galridor.model.LocalSetupDTO;
import com.galverix.gps.note.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void setupStartsAtDefaultsAndIsReadBackWhole() {
		Context c = RuntimeEnvironment.getApplication();
		LocalSetupDTO s = CommonUtils.loadLocalSetup(c);
		assertEquals("WGS-84 (dx:dy:dz:wx:wy:wz:m)=(0.0:0.0:0.0:0.0:0.0:0.0:0.0)",
				s.getHequychieuNguoidung().getDatum().toString());
		assertEquals(6378137f, s.getHequychieuNguoidung().getElipsoid().geta(), 0);
		assertEquals(298.257223563f, s.getHequychieuNguoidung().getElipsoid().getf(), 0);
		// Angles print as degrees°minutes'seconds" with a comma before the decimals, so the
		// default of 105° prints as 105°0'0,0".
		assertEquals("3 105\u00b00'0,0\" 0.0 0.0 0.0 true", s.getMuichieu() + " " + s.getKinhtuyentruc() + " "
				+ s.getDolechX() + " " + s.getDolechY() + " " + s.getDocaomucnuocbien() + " " + s.isCoordiXY());

		s.getHequychieuNguoidung().getDatum().setname("VN-2000");
		s.getHequychieuNguoidung().getDatum().setdx(-191.9f);
		s.getHequychieuNguoidung().getDatum().setwz(-0.43f);
		s.getHequychieuNguoidung().getDatum().setm(0.25f);
		s.getHequychieuNguoidung().getElipsoid().setname("Krasovsky");
		s.getHequychieuNguoidung().getElipsoid().seta(6378245);
		s.getHequychieuNguoidung().getElipsoid().setf(298.3f);
		s.setMuichieu("0.9998");
		s.setKinhtuyentruc(new GocDTO(107, 45, 12.5));
		s.setDolechX(-12.5);
		s.setDolechY(300);
		s.setDocaomucnuocbien(4.2);
		s.setCoordiXY(false);
		CommonUtils.saveLocalSetup(c, s);
		// A null save must not overwrite or clear what the line above stored.
		CommonUtils.saveLocalSetup(c, null);

		LocalSetupDTO r = CommonUtils.loadLocalSetup(c);
		assertEquals("VN-2000 (dx:dy:dz:wx:wy:wz:m)=(-191.9:0.0:0.0:0.0:0.0:-0.43:0.25)",
				r.getHequychieuNguoidung().getDatum().toString());
		assertEquals("Krasovsky 6378245.0 298.3", r.getHequychieuNguoidung().getElipsoid().getname() + " "
				+ r.getHequychieuNguoidung().getElipsoid().geta() + " " + r.getHequychieuNguoidung().getElipsoid().getf());
		// The zone "0.9998" comes back as the same text, and GocDTO(107, 45, 12.5) prints as
		// 107°45'12,5".
		assertEquals("0.9998 107\u00b045'12,5\" -12.5 300.0 4.2 false", r.getMuichieu() + " " + r.getKinhtuyentruc()
				+ " " + r.getDolechX() + " " + r.getDolechY() + " " + r.getDocaomucnuocbien() + " " + r.isCoordiXY());
	}

	@Test
	public void badCentralMeridianIsRefusedWithAlertAndGoodOneIsLoaded() {
		KinhTuyenTrucCach1Activity a = Robolectric.buildActivity(KinhTuyenTrucCach1Activity.class).setup().get();
		EditText[] dms = { (EditText) a.findViewById(R.id.edtPhuongVi1), (EditText) a.findViewById(R.id.edtPhuongVi2),
				(EditText) a.findViewById(R.id.edtPhuongVi3) };
		// Only the degrees field is filled, and 181 lies beyond 180.
		dms[0].setText("181");
		a.handleApply(null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(a.getString(R.string.alert_nhap_so_lieu_pham_vi_ktt), shadowOf(alert).getMessage());
		// The activity not finishing shows the value was refused, and the stored meridian below is
		// still the default 105.
		assertFalse(a.isFinishing());
		assertEquals(105, CommonUtils.loadLocalSetup(a).getKinhtuyentruc().getDoGoc());
		// Each case checks one part out of range at a time, 60 minutes, 60 seconds or -1 degrees,
		// with the other two parts in range.
		assertFalse(CommonUtils.alertNhapSoLieuPhamViKTT(105, 60, 0, a));
		assertFalse(CommonUtils.alertNhapSoLieuPhamViKTT(105, 0, 60, a));
		assertFalse(CommonUtils.alertNhapSoLieuPhamViKTT(-1, 0, 0, a));

		// 180°59'59.5" is accepted, so a degree value of 180 passes, and so do minutes and seconds
		// just under 60.
		dms[0].setText("180");
		dms[1].setText("59");
		dms[2].setText("59.5");
		a.handleApply(null);
		assertTrue(a.isFinishing());
		assertEquals("180\u00b059'59,5\"", CommonUtils.loadLocalSetup(a).getKinhtuyentruc().toString());
	}
}
