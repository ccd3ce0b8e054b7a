/*
 * Robolectric tests of MapActivity, opened from MainActivity's map menu item with notes written by
 * startWithNotes. The map's markers, circles, polylines and click listener are read through
 * reflection, and location fixes are fed in through the shadow LocationManager. The tests follow
 * fixes, popups, adding a note at the map centre, sensor listening across pause and resume, and
 * getBearingNote's angles.
 */
package com.galverix.gps.note;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.FileUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	// A note without and one with GPS, in the fields TabNewMemo writes; help already seen.
	static MainActivity startWithNotes() {
		Application c = RuntimeEnvironment.getApplication();
		String d = c.getString(R.string.data_dir_note);
		FileUtil f = new FileUtil();
		// Each note is one "~"-separated line: text, GPS flag, date, time, a number, then
		// longitude, latitude and altitude; field 15 holds the stored local X-Y.
		f.taoFileSD("Position", "2", d, c);
		f.taoFileSD("note.1", "plain~0~01/02/2024~10:00:00~3.0~ ~", d, c);
		f.taoFileSD("note.2", "well~1~01/02/2024~11:00:00~4.0~105.8~21.0~12.5~ ~WGS-84~ ~ ~ ~ ~ ~2323456-585432~1~ ~", d, c);
		c.getSharedPreferences("Person", Context.MODE_PRIVATE).edit().putInt("Constants.PREES_START", 1).commit();
		// Fine location is granted so the map can receive the simulated fixes.
		shadowOf(c).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * Advances the clock two seconds before stamping, so consecutive fixes carry increasing
	 * elapsed-realtime times; the final idle runs the listeners' posted updates.
	 */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void at(double lat, double lng, LatLng p) {
		assertEquals(lat, p.latitude, 1e-9);
		assertEquals(lng, p.longitude, 1e-9);
	}

	// The stand-in map draws nothing: what it holds is read, and a marker tapped, through its fields.
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees fields declared on the object's own class only, not inherited
		// ones; setAccessible opens private fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static List<Marker> markers(GoogleMap m) throws Exception {
		return (List<Marker>) field(m, "markers");
	}

	static boolean click(GoogleMap m, Marker k) throws Exception {
		// Calls the listener the activity registered, exactly as a marker tap would.
		return ((GoogleMap.OnMarkerClickListener) field(m, "markerClickListener")).onMarkerClick(k);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void mapShowsNotesFixLinesLabelsPopupAndAddsNote() throws Exception {
		MainActivity main = startWithNotes();
		shadowOf(main).clickMenuItem(R.id.action_map);
		IntentForResult toMap = shadowOf(main).getNextStartedActivityForResult();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap m = map.mMap;
		// Only the note with a GPS fix gets a marker.
		assertEquals(1, markers(m).size());
		Marker note = markers(m).get(0);
		assertEquals("well", note.getSnippet());
		at(21.0, 105.8, note.getPosition());

		// each fix replaces the position, its circle, the line and the label of the last one
		fix(21.01, 105.81);
		fix(21.02, 105.82);
		// After two fixes there are three markers: the note, the current position and the distance
		// label; the first fix's objects are gone.
		assertEquals(3, markers(m).size());
		assertEquals(1, ((List<?>) field(m, "circles")).size());
		at(21.02, 105.82, map.myCurrentLocation.getPosition());
		// The line runs from the latest fix to the note.
		List<LatLng> line = (List<LatLng>) field(field(((List<?>) field(m, "polylines")).get(0), "options"), "points");
		at(21.02, 105.82, line.get(0));
		at(21.0, 105.8, line.get(1));
		at(21.0, 105.8, markers(m).get(2).getPosition());

		// the popup shows the details; rows of unrecorded fields are hidden
		assertTrue(click(m, note));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View p = d.findViewById(R.id.tv_nd).getRootView();
		assertEquals("well", text(p, R.id.tv_nd));
		// The altitude 12.5 shows with two decimals and "(m)".
		assertEquals("12.50(m)", text(p, R.id.tv_alt));
		assertEquals("WGS-84", text(p, R.id.tvDatum2));
		assertEquals("2323456-585432", text(p, R.id.tv_td_rieng));
		// The accuracy row is hidden because that field was never recorded.
		assertEquals(View.GONE, p.findViewById(R.id.layout_acc).getVisibility());
		// the distance/bearing label opens its note's popup too
		click(m, markers(m).get(2));
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("well", text(d.findViewById(R.id.tv_nd), R.id.tv_nd));
		// Tapping the current-position marker opens no new dialog.
		click(m, map.myCurrentLocation);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());

		// a note at the map's centre: TabNewMemo gets it as "lat", saves, the map marks it
		map.findViewById(R.id.btn_add_new_note).performClick();
		View centre = map.findViewById(R.id.img_new_note_map);
		assertEquals(View.VISIBLE, centre.getVisibility());
		centre.performClick();
		IntentForResult toNew = shadowOf(map).getNextStartedActivityForResult();
		// The request code is ADDED, and the "lat" extra is the map centre, here the last fix.
		assertEquals(MainActivity.ADDED, toNew.requestCode);
		LatLng at = toNew.intent.getParcelableExtra("lat");
		at(21.02, 105.82, at);
		TabNewMemo t = Robolectric.buildActivity(TabNewMemo.class, toNew.intent).setup().get();
		((EditText) t.findViewById(R.id.editText1)).setText("here");
		// A later fix must not change the saved note's position.
		fix(21.03, 105.83);
		t.findViewById(R.id.btnSave).performClick();
		shadowOf(map).receiveResult(toNew.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// once, and the other note is not marked again
		int marked = 0;
		for (Marker k : markers(m))
			marked += "here".equals(k.getSnippet()) && at.latitude == k.getPosition().latitude ? 1 : 0;
		assertEquals(1, marked);
		// After the result the map holds two markers and counts two notes in size.
		assertEquals(2, markers(m).size());
		assertEquals(2, map.size);
		// with the local X-Y of the map point, not of the fix
		PointDTO xy = ConverterUtils.convertWGS84BL_to_LocalXY(CommonUtils.loadLocalSetup(t), new PointblhDTO(21.02, 105.82, 0));
		// The rounded X and Y of the map point, joined by "-", are stored in field 15 of note.3.
		assertEquals(Math.round(xy.getX()) + "-" + Math.round(xy.getY()),
				new FileUtil().getAllInformationsFromFileSD("note.3", t.getString(R.string.data_dir_note), t)[15]);
		// The map passes ADDED on as its own result code.
		assertEquals(MainActivity.ADDED, shadowOf(map).getResultCode());
	}

	@Test
	public void sensorAtRestInBackgroundAndNoNoteListMarksNothing() throws Exception {
		MainActivity main = startWithNotes();
		SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// An orientation sensor is added so the map has something to register for.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		shadowOf(main).clickMenuItem(R.id.action_map);
		ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup();
		MapActivity map = c.get();
		c.pause();
		// The sensor listener is removed on pause and registered again on resume.
		assertFalse(shadowOf(sm).hasListener(map));
		c.resume();
		assertTrue(shadowOf(sm).hasListener(map));
		// opened with no note list: a fix marks nothing
		MapActivity bare = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("IsGPSNote", false)).setup().get();
		// A map opened with IsGPSNote false places no markers for a fix.
		fix(21.02, 105.82);
		assertTrue(markers(bare.mMap).isEmpty());
	}

	@Test
	public void bearingDueWestAndDueSouth() throws Exception {
		MainActivity main = startWithNotes();
		shadowOf(main).clickMenuItem(R.id.action_map);
		MapActivity map = Robolectric.buildActivity(MapActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// getBearingNote is private, so it is called through reflection.
		Method bearing = MapActivity.class.getDeclaredMethod("getBearingNote", double.class, double.class,
				double.class, double.class);
		bearing.setAccessible(true);
		// note, then position: latitude, longitude
		assertEquals(270, (double) bearing.invoke(map, 21.0, 105.79, 21.0, 105.8), 0.5);
		// A tolerance of 0.5 degrees; a note 0.01 degrees south gives 180, north gives 0 and east
		// gives 90.
		assertEquals(180, (double) bearing.invoke(map, 20.99, 105.8, 21.0, 105.8), 0.5);
		assertEquals(0, (double) bearing.invoke(map, 21.01, 105.8, 21.0, 105.8), 0.5);
		assertEquals(90, (double) bearing.invoke(map, 21.0, 105.81, 21.0, 105.8), 0.5);
	}
}
