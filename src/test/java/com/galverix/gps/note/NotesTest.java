/*
 * Drives the notes app under Robolectric, from launching MainActivity through TabNewMemo and
 * EditNote, and checks the note files in external storage, the list rows and the screens that get
 * started. A Position file holds a count that rises with each save and falls with each delete.
 * Each numbered note file holds '~'-separated fields. A new note is opened from MainActivity's
 * menu, saved with save(), and TabNewMemo's result is handed back by hand so MainActivity reloads
 * its list. gpsOn runs before each test. fix() feeds a GPS position, and idle() drains the main
 * looper so posted work ends before the asserts.
 */
package com.galverix.gps.note;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galverix.geopro.SettingsActivity;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	/**
	 * Set by gpsOn before every test and shared by all the helpers.
	 */
	Application app;
	LocationManager lm;

	@Before
	public void gpsOn() {
		app = RuntimeEnvironment.getApplication();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS stays enabled for every test; a note records no fix only when gpsOff flips
		// TabNewMemo's own switch.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// TabNewMemo asks for these too
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BODY_SENSORS);
	}

	/**
	 * With helpSeen true, the stored "Constants.PREES_START" flag keeps MainActivity from starting
	 * HelpActivity; the first test passes false and expects HelpActivity. The location permission
	 * is granted before setup, so no permission request has to be answered.
	 */
	MainActivity start(boolean helpSeen) {
		if (helpSeen)
			app.getSharedPreferences("Person", Context.MODE_PRIVATE).edit().putInt("Constants.PREES_START", 1).commit();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * Runs every task already due on the main looper; clicks, results and simulated fixes post
	 * work that must finish before files or views are checked.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	File note(String name) {
		// The path is the external storage root joined directly to the data_dir_note string, which
		// therefore has to supply its own leading separator.
		return new File(Environment.getExternalStorageDirectory() + app.getString(R.string.data_dir_note), name);
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(note(name).toPath()), "UTF-8");
	}

	/**
	 * Altitude 12.5 and accuracy 4 reappear as the note fields "12.5" and "4.0" in the GPS test.
	 */
	void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAltitude(12.5);
		l.setAccuracy(4);
		// a fix younger than the sender's 1 s interval is not delivered
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Taken after the 2 s advance, so the stamp is current and the fix counts as new.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		// The fix reaches the app as a broadcast; idling lets it arrive before the caller saves.
		idle();
	}

	// The host's media provider: the framework asks it to scan a file:// camera output; it answers
	// with that file, which the camera then writes.
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	// New note from MainActivity's menu
	TabNewMemo openNew(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.action_new_note);
		// TabNewMemo must be started for a result with request code ADDED; that same intent is
		// then used to build TabNewMemo, so it sees MainActivity's extras.
		IntentForResult f = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.ADDED, f.requestCode);
		return Robolectric.buildActivity(TabNewMemo.class, f.intent).setup().get();
	}

	// Saves the note and hands TabNewMemo's result back to MainActivity
	void save(MainActivity main, TabNewMemo t, String text) {
		((EditText) t.findViewById(R.id.editText1)).setText(text);
		// Saving must finish TabNewMemo with result code ADDED.
		t.findViewById(R.id.btnSave).performClick();
		idle();
		assertTrue(t.isFinishing());
		assertEquals(MainActivity.ADDED, shadowOf(t).getResultCode());
		// receiveResult finds the request code from the intent MainActivity started; TabNewMemo
		// was built from that intent, so getIntent() matches and MainActivity gets ADDED.
		shadowOf(main).receiveResult(t.getIntent(), MainActivity.ADDED, shadowOf(t).getResultIntent());
		idle();
	}

	TabNewMemo gpsOff(MainActivity main) {
		TabNewMemo t = openNew(main);
		// Clicking the switch turns GPS off for this note only, which stores "0" as its second
		// field.
		t.findViewById(R.id.swGPS).performClick();
		// rating after switching GPS off must not switch it on again
		((RatingBar) t.findViewById(R.id.rate_newnote)).setRating(3);
		return t;
	}

	@Test
	public void firstLaunchShowsHelpAndNoteWithGpsOffIsSaved() throws Exception {
		MainActivity main = start(false);
		// Position is written as "0" on the first launch, before any note exists.
		assertEquals("0", read("Position"));
		assertEquals(HelpActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		save(main, gpsOff(main), "first\nline");
		assertEquals("1", read("Position"));
		// text, no fix, date, time, rating, no photo
		assertTrue(read(app.getString(R.string.file) + 1)
				.matches("first\nline~0~\\d\\d/\\d\\d/\\d{4}~\\d\\d:\\d\\d:\\d\\d~3\\.0~ ~"));
		assertEquals(1, ((ListView) main.findViewById(R.id.list_memo)).getAdapter().getCount());
	}

	@Test
	public void noteWithGpsOnCarriesFixSetupAndLocalXY() throws Exception {
		// The flag is set by hand instead of calling start(), because start() grants the
		// permission before setup and the request would not be seen.
		app.getSharedPreferences("Person", Context.MODE_PRIVATE).edit().putInt("Constants.PREES_START", 1).commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// the sender starts once the location permission is granted
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The sender starts only from this callback with REQ_LOCATION and a granted result.
		main.onRequestPermissionsResult(MainActivity.REQ_LOCATION, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });

		TabNewMemo t = openNew(main);
		// the options popup: sea-level height not recorded
		t.findViewById(R.id.btnChupAnh).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the sea-level box unticks it, so that field is stored as " ".
		d.findViewById(R.id.cbox_do_cao_muc_nuoc_bien).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// A southern latitude gives the negative X that the list row must show with its sign.
		fix(-21.0285, 105.8542);
		save(main, t, "well");

		// Fields 5 to 8 are longitude, latitude, altitude and accuracy, in that order; field 17 is
		// the photo.
		String[] f = read(app.getString(R.string.file) + 1).split("~");
		assertEquals("well", f[0]);
		assertEquals("1", f[1]);
		// The expected X-Y uses the same converter and stored setup with height 0, and each
		// coordinate is rounded to a whole number.
		PointDTO xy = ConverterUtils.convertWGS84BL_to_LocalXY(CommonUtils.loadLocalSetup(app),
				new PointblhDTO(-21.0285, 105.8542, 0));
		// fix, the default setup's texts (sea level unticked), local X-Y, location ticked, no photo
		assertArrayEquals(new String[] { "105.8542", "-21.0285", "12.5", "4.0",
				"WGS-84:   \n(dx:dy:dz:wx:wy:wz:m)=(0.0:0.0:0.0:0.0:0.0:0.0:0.0)",
				"WGS-84: \n(a:f)=(6378137.0:298.25723)", "105° 0' 0.0''", "(X:Y)=(0.0:0.0)", "3(°)", " ",
				Math.round(xy.getX()) + "-" + Math.round(xy.getY()), "1", " " }, Arrays.copyOfRange(f, 5, f.length));
		// the list shows the negative X with its sign
		ListView list = (ListView) main.findViewById(R.id.list_memo);
		// The row renders the two rounded numbers through the coordinator_spatial string.
		assertEquals(app.getString(R.string.coordinator_spatial, "" + Math.round(xy.getX()), "" + Math.round(xy.getY())),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvSpatial)).getText().toString());

		// stopped with MainActivity: no more fixes are sent
		c.destroy();
		// Broadcasts are counted after MainActivity is destroyed; a later fix must add none, which
		// shows the sender stopped with it.
		int sent = shadowOf(app).getBroadcastIntents().size();
		fix(21.0, 105.0);
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void noteWithAltitudeAndLocalCoordinatesUntickedIsListed() throws Exception {
		MainActivity main = start(true);
		TabNewMemo t = openNew(main);
		t.findViewById(R.id.btnChupAnh).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Both clicks untick a box that is ticked by default, so altitude and local X-Y are stored
		// as " ".
		d.findViewById(R.id.cbox_altitude).performClick();
		d.findViewById(R.id.cbox_coordinator).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		fix(21.0285, 105.8542);
		save(main, t, "bare");
		// the fields hold " ": their lines are hidden
		ListView list = (ListView) main.findViewById(R.id.list_memo);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("bare", ((TextView) row.findViewById(R.id.tvNoiDung)).getText().toString());
		// The WGS-84 line still shows, because a fix was recorded.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvwgs84).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tvAltitude).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tvSpatial).getVisibility());
	}

	@Test
	public void emptyNoteOrTildeIsRefused() throws Exception {
		MainActivity main = start(true);
		TabNewMemo t = openNew(main);
		// "~" is the field separator, so text containing it is refused just like empty text.
		for (String text : new String[] { "", "a~b" }) {
			((EditText) t.findViewById(R.id.editText1)).setText(text);
			t.findViewById(R.id.btnSave).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertEquals(app.getString(R.string.error_fill_note), shadowOf(d).getMessage().toString());
			assertEquals(app.getString(R.string.fill_again), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			// The "fill again" button only dismisses the dialog; TabNewMemo stays open for another
			// try.
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
		}
		assertFalse(t.isFinishing());
		assertEquals("0", read("Position"));
		// A refused save writes neither the count nor a note file.
		assertFalse(note(app.getString(R.string.file) + 1).exists());
	}

	/**
	 * Native graphics lets Bitmap.compress write a real JPEG for the thumbnail to load.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listShowsBothDeleteRenumbersEditIsWrittenBack() throws Exception {
		MainActivity main = start(true);
		TabNewMemo t = openNew(main);
		// a photo: the camera writes the file TabNewMemo names, whose thumbnail then shows
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		// Registered under MediaStore's authority, so the framework's scan call reaches Media and
		// gets back the camera output file.
		Robolectric.buildContentProvider(Media.class).create(media);
		// a cancelled shot: the photo taken next is the note's first
		t.findViewById(R.id.btn_chupanh).performClick();
		// The first shot is cancelled, so the next one is the note's first photo.
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		t.findViewById(R.id.btn_chupanh).performClick();
		IntentForResult cam = shadowOf(t).getNextStartedActivityForResult();
		File photo = new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Nothing plays the camera here, so the test writes a 4 by 4 JPEG itself at the
		// EXTRA_OUTPUT path.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(photo));
		shadowOf(t).receiveResult(cam.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, t.findViewById(R.id.img_anh).getVisibility());
		fix(21.0285, 105.8542);
		save(main, t, "gps");
		// The photo field holds the file name followed by a comma.
		assertEquals(photo.getName() + ",", read("note.1").split("~")[17]);
		save(main, gpsOff(main), "plain");

		// newest first; only the GPS note shows its position
		ListView list = (ListView) main.findViewById(R.id.list_memo);
		assertEquals(2, list.getAdapter().getCount());
		View plain = list.getAdapter().getView(0, null, list);
		View gps = list.getAdapter().getView(1, null, list);
		assertEquals("plain", ((TextView) plain.findViewById(R.id.tvNoiDung)).getText().toString());
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.tvwgs84).getVisibility());
		assertEquals("gps", ((TextView) gps.findViewById(R.id.tvNoiDung)).getText().toString());
		assertEquals(View.VISIBLE, gps.findViewById(R.id.tvwgs84).getVisibility());

		// a GPS note's mini-map opens the map for a result (a note added there reloads the list)
		plain.findViewById(R.id.btn_mini_map).performClick();
		// A note without a fix starts nothing from its mini-map.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		gps.findViewById(R.id.btn_mini_map).performClick();
		IntentForResult m = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.ADDED, m.requestCode);
		// The ItemMemos extra carries a list whose first item is the GPS note.
		assertEquals("gps", ((List<ItemMemo>) m.intent.getSerializableExtra("ItemMemos")).get(0).getNoiDung());

		// Cancel keeps note and photo; deleting note 1 removes its photo and moves note 2 down
		String second = read("note.2");
		gps.findViewById(R.id.btn_delete_note).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancel leaves the count at 2 and the photo on disk.
		assertEquals("2", read("Position"));
		assertTrue(photo.exists());
		gps.findViewById(R.id.btn_delete_note).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(photo.exists());
		assertEquals("1", read("Position"));
		// After note 1 is deleted, note 2's content moves to note.1 and the count drops to 1.
		assertEquals(second, read("note.1"));
		assertFalse(note("note.2").exists());
		assertEquals(1, list.getAdapter().getCount());

		// tapping the row edits the note; EditNote's answer rewrites the file
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		IntentForResult e = shadowOf(main).getNextStartedActivityForResult();
		// EditNote receives the stored note already split into its fields as NoiDung.
		assertArrayEquals(second.split("~"), e.intent.getStringArrayExtra("NoiDung"));
		EditNote edit = Robolectric.buildActivity(EditNote.class, e.intent).setup().get();
		((EditText) edit.findViewById(R.id.edt)).setText("edited");
		edit.findViewById(R.id.btn_update).performClick();
		assertTrue(edit.isFinishing());
		// No looper idle is needed here: the rewritten file and the list are checked right after
		// the result is delivered.
		shadowOf(main).receiveResult(e.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		String[] f = read("note.1").split("~");
		assertEquals("edited", f[0]);
		assertEquals("0", f[1]);
		assertEquals("3.0", f[4]);
		// A GPS-off note has six fields, because split drops the empty field after the trailing
		// "~".
		assertEquals(6, f.length);
		assertEquals("edited", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tvNoiDung)).getText().toString());
	}

	@Test
	public void drawerEntriesDoWhatTheySay() throws Exception {
		TabNewMemo t = openNew(start(true));
		ListView drawer = (ListView) t.findViewById(R.id.listItemRow);
		// Drawer position 2 starts FileExplore with no result, and position 3 starts
		// SettingsActivity for a result.
		drawer.performItemClick(null, 2, 2);
		assertEquals(FileExplore.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		drawer.performItemClick(null, 3, 3);
		assertEquals(SettingsActivity.class.getName(), shadowOf(t).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void menuOpensScreensAndFailedExportSaysSo() throws Exception {
		MainActivity main = start(true);
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The options menu holds six items; three of them open a screen directly.
		assertEquals(6, menu.size());
		int[] items = { R.id.action_settings, R.id.action_help, R.id.action_feedback };
		Class<?>[] screens = { SettingsActivity.class, HelpActivity.class, FeedbackActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// a file stands where the export folder belongs
		File export = new File(Environment.getExternalStorageDirectory() + app.getString(R.string.data_dir_txt));
		export.getParentFile().mkdirs();
		export.createNewFile();
		shadowOf(main).clickMenuItem(R.id.action_export);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(app.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());
	}
}
