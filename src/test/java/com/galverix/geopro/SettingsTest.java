/*
 * Robolectric tests that drive SettingsActivity through its quick-setup dialogs and its field
 * editors. They check what lands in the "MyPrefsFile" preferences and in the setup CommonUtils
 * loads back. The helpers share the current screen in act, and for editor tests the editor
 * activity and the intent that started it. The calls must come in a fixed order: tap or step opens
 * a list dialog and pick clicks a row, then run builds the editor that was started, fills its
 * fields and presses Apply, and deliver hands the editor's result back to act. changed converts
 * one fixed WGS-84 point with the stored setup, so each editor step can be shown to move the
 * conversion.
 */
package com.galverix.geopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galridor.model.DatumDTO;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galverix.gps.note.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The tests read this file directly to assert on stored keys; custom writes to it before the
	 * screen opens so the activity sees the value at start.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	private SettingsActivity act;
	/**
	 * editor and started are set by run and read by deliver and by later assertions, so they hold
	 * the most recent editor only.
	 */
	private Activity editor;
	private Intent started;

	/**
	 * Runs every task queued on the main looper, so posted UI work such as dialogs, item clicks
	 * and results has finished before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open() {
		// setup() takes the activity through create, start and resume, so the screen reflects the
		// preferences at that moment; calling open again models reopening the screen.
		act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
	}

	private void custom() {
		// commit() writes synchronously, so the flag is stored before open builds the activity;
		// the editor and meridian-list tests depend on starting with it off.
		prefs.edit().putBoolean("use_fastconfig", false).commit();
		open();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		act.findViewById(id).performClick();
		idle();
	}

	// Taps the row of the latest list dialog whose text starts with s.
	private void pick(String s) {
		// This reads the dialog Robolectric recorded last, so it only works right after a tap
		// opened a list. getView with a null convertView inflates a fresh row per index to read
		// its config_name text. The prefix match lets "UTM 48N, datum" select a longer row.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_config);
		for (int i = 0; i < lv.getCount(); i++) {
			TextView row = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.config_name);
			if (row.getText().toString().startsWith(s)) {
				// The row view, position i and id i go to the list's item-click listener, as a
				// real tap would.
				lv.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		// Reached only when no row starts with s; the failure message is the missing prefix.
		fail(s);
	}

	/**
	 * One quick-setup step: open the step's list, then choose the row starting with s.
	 */
	private void step(int id, String s) {
		tap(id);
		pick(s);
	}

	/**
	 * Depth-first search of the view tree for a Button whose text equals label exactly; the first
	 * match is clicked. performClick returns true only when a click listener ran, so run's
	 * assertTrue also proves Apply is wired.
	 */
	private static boolean press(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label))
			return v.performClick();
		// For a view that is not a ViewGroup the loop condition fails at once and the method
		// returns false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (press(((ViewGroup) v).getChildAt(i), label))
				return true;
		return false;
	}

	// Runs the editor the settings screen started: fills (id, text) pairs and taps Apply.
	@SuppressWarnings("unchecked")
	private void run(Object... fields) throws Exception {
		// This consumes the recorded start-for-result, so each run must follow exactly one tap
		// that started an editor; if none was recorded, the null return fails with an exception.
		started = shadowOf(act).getNextStartedActivityForResult().intent;
		// The editor class comes from the intent's component name, so any editor works here;
		// building it with started gives it the extras the settings screen sent.
		editor = Robolectric.buildActivity((Class<Activity>) Class.forName(started.getComponent().getClassName()), started)
				.setup().get();
		// fields alternate a view id and a text, e.g. (R.id.elipsoida, "6378245", R.id.elipsoidf,
		// "298.3") fills two fields; an odd count would index past the end.
		for (int i = 0; i < fields.length; i += 2)
			((EditText) editor.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		// The label comes from act's resources, so it matches the editor's button in the same
		// locale.
		assertTrue(press(editor.getWindow().getDecorView(), act.getString(R.string.apply)));
		idle();
	}

	private void deliver() {
		// Feeds the editor's result code and intent back as the result of the original request,
		// then idles so the labels update before text() reads them.
		shadowOf(act).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();
	}

	private PointDTO changed(PointDTO last) {
		// The point is lat 21, lon 106, height 0, converted with whatever setup is stored now.
		PointDTO xy = ConverterUtils.convertWGS84BL_to_LocalXY(CommonUtils.loadLocalSetup(app), new PointblhDTO(21, 106, 0));
		// With a previous result, both X and Y must differ, showing the last change reached the
		// conversion; the first call only records a baseline.
		assertTrue(last == null || xy.getX() != last.getX() && xy.getY() != last.getY());
		return xy;
	}

	private View row(int i) {
		ListView lv = (ListView) act.findViewById(R.id.list_ktt);
		// The row is inflated fresh from the adapter; clicking views inside it runs the listeners
		// getView attached.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void quickSetupSavesThreeStepsAndReopeningRestoresThem() {
		open();
		step(R.id.stop1_v, "VN-2000");
		step(R.id.stop2_v, "3 degree");
		step(R.id.stop3_v, "Hai Phong");
		tap(R.id.btn_ok);
		assertTrue(act.isFinishing());
		assertTrue(prefs.getBoolean("use_fastconfig", false));
		// The path joins the first two picks, with the space in "3 degree" written as an
		// underscore.
		assertEquals("fastconfig/VN-2000/3_degree", prefs.getString("fast_config_path", null));
		assertTrue(prefs.getString("fast_config_line", "").startsWith("Hai Phong;VN-2000,"));
		LocalSetupDTO ls = CommonUtils.loadLocalSetup(app);
		DatumDTO d = ls.getHequychieuNguoidung().getDatum();
		assertEquals("VN-2000", d.getname());
		// A delta of 0 demands exact float equality with the values stored for the chosen datum.
		assertEquals(-191.90441429f, d.getdx(), 0);
		assertEquals(0.252906278f, d.getm(), 0);
		assertEquals(298.257223563f, ls.getHequychieuNguoidung().getElipsoid().getf(), 0);
		// The seconds part uses a comma as its decimal separator.
		assertEquals("105°45'0,0\"", ls.getKinhtuyentruc().toString());
		assertEquals("3", ls.getMuichieu());

		// Reopening reads the same preferences, so the labels show the saved picks and OK is
		// visible again.
		open();
		assertEquals("VN-2000", text(R.id.stop1_v));
		assertEquals("3 degree", text(R.id.stop2_v));
		assertEquals("Hai Phong", text(R.id.stop3_v));
		assertEquals(View.VISIBLE, act.findViewById(R.id.btn_ok).getVisibility());
	}

	@Test
	public void extendsFolderTakesTwoSteps() {
		open();
		step(R.id.stop1_v, "extends");
		// The "extends" folder skips step 2: its block is hidden and step 3 is relabelled with the
		// step-2 text.
		assertEquals(View.GONE, act.findViewById(R.id.step2_block).getVisibility());
		assertEquals(act.getString(R.string.step_2), text(R.id.step3_l));
		step(R.id.stop3_v, "UTM 49N");
		tap(R.id.btn_ok);
		assertTrue(act.isFinishing());
		// The path stops at the folder because no step-2 choice was made.
		assertEquals("fastconfig/extends", prefs.getString("fast_config_path", null));
		LocalSetupDTO ls = CommonUtils.loadLocalSetup(app);
		assertEquals("6", ls.getMuichieu());
		assertEquals(111, ls.getKinhtuyentruc().getDoGoc());

		open();
		assertEquals("extends", text(R.id.stop1_v));
		assertEquals(View.GONE, act.findViewById(R.id.step2_block).getVisibility());
		assertEquals("UTM 49N", text(R.id.stop3_v));
	}

	@Test
	public void datumChoiceSavesThePickedDatum() {
		open();
		step(R.id.stop1_v, "extends");
		// A row ending in "datum" asks for a datum after OK instead of finishing.
		step(R.id.stop3_v, "UTM 48N, datum");
		tap(R.id.btn_ok);
		assertFalse(act.isFinishing());
		// no Back past the list: the setup saved so far waits for the datum
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		pick("VN-2000");
		assertTrue(act.isFinishing());
		DatumDTO d = CommonUtils.loadDatum(app);
		assertEquals("VN-2000", d.getname());
		assertEquals(0.252906278f, d.getm(), 0);
	}

	@Test
	public void eachEditorChangesTheSetupTheConversionUses() throws Exception {
		// Starts without quick setup, so the field editors are reachable; each section below edits
		// one field and then checks that the conversion moved.
		custom();
		PointDTO xy = changed(null);
		tap(R.id.txt_datum);
		run(R.id.datumdx, "100");
		deliver();
		assertEquals(100f, CommonUtils.loadDatum(app).getdx(), 0);
		// A datum with a hand-entered value is labelled -Other-.
		assertTrue(text(R.id.txt_datum).contains("-Other-"));
		xy = changed(xy);

		tap(R.id.txt_elipsoid);
		run(R.id.elipsoida, "6378245", R.id.elipsoidf, "298.3");
		deliver();
		assertTrue(text(R.id.txt_elipsoid).contains("6378245"));
		xy = changed(xy);

		tap(R.id.txt_kinhtuyentruc);
		// Degrees 107 and minutes 45 are shown as 107°45'0,0".
		run(R.id.edtPhuongVi1, "107", R.id.edtPhuongVi2, "45");
		deliver();
		assertTrue(text(R.id.txt_kinhtuyentruc).contains("107°45'0,0\""));
		xy = changed(xy);

		tap(R.id.txt_muichieu);
		// Picking "6" stores the muichieu straight away, with no editor.
		pick("6");
		assertEquals("6", CommonUtils.loadLocalSetup(app).getMuichieu());
		xy = changed(xy);

		tap(R.id.txt_muichieu);
		pick(act.getString(R.string.muichieukhac));
		// The muichieukhac row opens a value editor, which the next lines show takes decimals and
		// was started with 0.9996 under the sokhac extra.
		run(R.id.valueInput, "0.9995");
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
				((EditText) editor.findViewById(R.id.valueInput)).getInputType());
		assertEquals(0.9996f, started.getFloatExtra("com.galridor.compass.activity.elipsoit.sokhac", 0), 0);
		deliver();
		assertEquals("0.9995", CommonUtils.loadLocalSetup(app).getMuichieu());
		assertTrue(text(R.id.txt_muichieu).contains("0.9995"));
		changed(xy);
	}

	@Test
	public void badEntriesShowTheirAlertAndSaveNothing() throws Exception {
		custom();
		// A separate copy of the preferences, for comparison after all the cases have run.
		Map<String, ?> before = new HashMap<String, Object>(prefs.getAll());
		// Each case gives the label or row that opens an editor, the field, the bad text and the
		// expected alert. For example 181 for meridian degrees, 7 for muichieu and 60 for seconds
		// are out of range, while "x" or an empty field is not a number.
		Object[][] cases = { { R.id.txt_datum, R.id.datumwz, "x", R.string.alert_nhap_so_lieu },
				{ R.id.txt_elipsoid, R.id.elipsoida, "", R.string.alert_nhap_so_lieu },
				{ R.id.txt_kinhtuyentruc, R.id.edtPhuongVi1, "181", R.string.alert_nhap_so_lieu_pham_vi_ktt },
				{ R.id.txt_muichieu, R.id.valueInput, "7", R.string.alert_nhap_so_lieu_pham_vi },
				{ R.id.txt_muichieu, R.id.valueInput, "x", R.string.alert_nhap_so_lieu },
				{ R.id.linear_item, R.id.edtGiay, "60", R.string.alert_nhap_so_lieu_pham_vi_ktt },
				{ R.id.linear_item, R.id.edtPhut, "x", R.string.alert_nhap_so_lieu } };
		for (Object[] c : cases) {
			// linear_item cases open the detail editor from meridian row 0 instead of a settings
			// label.
			if (c[0].equals(R.id.linear_item))
				row(0).findViewById(R.id.linear_item).performClick();
			else
				tap((Integer) c[0]);
			// The muichieu cases must pick the muichieukhac row first to reach the value editor.
			if (c[0].equals(R.id.txt_muichieu))
				pick(act.getString(R.string.muichieukhac));
			// deliver is never called here, so any result the editor set does not reach the
			// settings screen.
			run(c[1], c[2]);
			// A rejected entry leaves the editor open with an alert.
			assertFalse(editor.isFinishing());
			assertEquals(act.getString((Integer) c[3]),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		assertEquals(before, prefs.getAll());
	}

	@Test
	public void meridianEditedInTheDetailEditorAndOneDeleted() throws Exception {
		custom();
		// Row 1 opens the detail editor, prefilled with that entry's nation and minutes, as the
		// next assertions show.
		row(1).findViewById(R.id.linear_item).performClick();
		run(R.id.edtProvinceName, "Hai Phong 2", R.id.edtDo, "106");
		assertEquals("Viet Nam", ((TextView) editor.findViewById(R.id.edtNationalName)).getText().toString());
		assertEquals("45", ((TextView) editor.findViewById(R.id.edtPhut)).getText().toString());
		deliver();
		List<KinhTuyenTrucDTO> saved = CommonUtils.loadKinhTuyenTrucList(app);
		// Editing replaces the entry in place, so the list keeps its 5 items and the edited one
		// stays at index 1.
		assertEquals(5, saved.size());
		assertEquals("Hai Phong 2", saved.get(1).getProvinceName());
		assertEquals("106°45'0,0\"", saved.get(1).getKinhtuyentruc().toString());
		// Editing a meridian also changes the one the stored setup uses.
		assertEquals("106°45'0,0\"", CommonUtils.loadLocalSetup(app).getKinhtuyentruc().toString());
		assertTrue(text(R.id.txt_kinhtuyentruc).contains("106°45'"));

		row(0).findViewById(R.id.btnDelete).performClick();
		// The delete asks for confirmation; the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		saved = CommonUtils.loadKinhTuyenTrucList(app);
		assertEquals(4, saved.size());
		// With row 0 removed, the edited entry moves to index 0 in storage and in the list.
		assertEquals("Hai Phong 2", saved.get(0).getProvinceName());
		assertEquals(4, ((ListView) act.findViewById(R.id.list_ktt)).getAdapter().getCount());
		assertEquals("Hai Phong 2", ((TextView) row(0).findViewById(R.id.province_name)).getText().toString());
	}
}
