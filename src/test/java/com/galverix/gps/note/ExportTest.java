/*
 * Robolectric tests of MainActivity's CSV export and the FileExplore screen that opens after it.
 * Notes are set up by MapActivityTest.startWithNotes or written directly with FileUtil, then the
 * export menu item writes the file and starts FileExplore on the export folder. The tests read the
 * CSV split at blank lines: a setup block first, then one block per note that has a fix.
 */
package com.galverix.gps.note;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Test
	public void exportWritesCsvOfGpsNotesAndFileExploreListsAndSharesIt() throws Exception {
		// Two notes, of which only one has a GPS fix, so one data row is expected.
		MainActivity main = MapActivityTest.startWithNotes();
		shadowOf(main).clickMenuItem(R.id.action_export);
		Intent toFiles = shadowOf(main).getNextStartedActivity();
		assertEquals(FileExplore.class.getName(), toFiles.getComponent().getClassName());
		FileExplore fe = Robolectric.buildActivity(FileExplore.class, toFiles).setup().get();
		ListView list = (ListView) fe.findViewById(R.id.list_file);
		// The export folder holds just the new CSV.
		assertEquals(1, list.getAdapter().getCount());
		File csv = (File) list.getAdapter().getItem(0);
		assertTrue(csv.getName().endsWith(".csv"));
		assertEquals(csv.getName(), ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.name)).getText().toString());
		// The parent label names the folder being listed.
		assertEquals("export", ((TextView) fe.findViewById(R.id.parent)).getText().toString());

		// the setup, then index;lat;lon;alt;X;Y;alt;text of each note with a fix
		String[] lines = new String(Files.readAllBytes(csv.toPath()), "UTF-8").split("\n\n");
		assertTrue(lines[0].startsWith("Datum: "));
		// The note without a fix is left out, leaving the setup block and one row.
		assertEquals(2, lines.length);
		String[] row = lines[1].split(";");
		assertEquals(8, row.length);
		assertEquals("0", row[0]);
		// Latitude and longitude have seven decimals and the altitude two.
		assertEquals("21.0000000", row[1]);
		assertEquals("105.8000000", row[2]);
		assertEquals("12.50", row[3]);
		// parseLong throws unless the local X and Y columns are whole numbers.
		Long.parseLong(row[4]);
		Long.parseLong(row[5]);
		// The note text is written with a trailing period.
		assertEquals("well.", row[7]);

		shadowOf(list).performItemClick(0);
		// Clicking the file returns its path as the result and starts a chooser wrapping a share
		// intent for a file URI.
		assertEquals(csv.getPath(), shadowOf(fe).getResultIntent().getStringExtra(FileExplore.SELECTED_FILE));
		Intent share = shadowOf(fe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("file://" + csv.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// a folder outside external storage: back climbs to the filesystem root and leaves there
		FileExplore other = Robolectric.buildActivity(FileExplore.class,
				new Intent().putExtra(FileExplore.DEFAULT_PATH, main.getFilesDir().getPath())).setup().get();
		// The loop stops only when FileExplore finishes, after Back has climbed to the root.
		while (!other.isFinishing())
			other.onBackPressed();
	}

	// the CSV of MainActivity's export, split at its blank lines
	static String[] export(MainActivity main) throws Exception {
		// The export menu starts FileExplore with DEFAULT_PATH set to the export folder.
		shadowOf(main).clickMenuItem(R.id.action_export);
		File dir = new File(shadowOf(main).getNextStartedActivity().getStringExtra(FileExplore.DEFAULT_PATH));
		// Takes the first file listed, so each call expects a folder holding one export.
		return new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8").split("\n\n");
	}

	@Test
	public void noteWithoutAltitudeExportsWithEmptyAltitudeFields() throws Exception {
		MainActivity main = MapActivityTest.startWithNotes();
		String d = main.getString(R.string.data_dir_note);
		// note.3 carries the GPS flag 1 with longitude 105.9 and latitude 21.1 but a blank
		// altitude; Position then becomes 3.
		new FileUtil().taoFileSD("note.3", "low~1~01/02/2024~12:00:00~2.0~105.9~21.1~ ~ ~ ~ ~ ~ ~ ~ ~ ~1~ ~", d, main);
		new FileUtil().taoFileSD("Position", "3", d, main);
		// initView reloads the notes from the files just written.
		main.initView();
		String[] lines = export(main);
		assertEquals(3, lines.length);
		// Both altitude fields stay empty, and this note is exported before the older one.
		assertTrue(lines[1], lines[1].matches("0;21.1000000;105.9000000;;\\d+;\\d+;;low\\."));
		assertTrue(lines[2].startsWith("1;21.0000000;105.8000000;12.50;"));
	}

	@Test
	public void localBLSetupExportsDmsOfLocalBAndL() throws Exception {
		MainActivity main = MapActivityTest.startWithNotes();
		LocalSetupDTO s = CommonUtils.loadLocalSetup(main);
		// Switching off XY output makes the two local columns degrees-minutes-seconds: 105.8
		// becomes 105°48'0,0".
		s.setCoordiXY(false);
		CommonUtils.saveLocalSetup(main, s);
		assertEquals("0;21.0000000;105.8000000;12.50;21\u00b00'0,0\";105\u00b048'0,0\";12.50;well.", export(main)[1]);
	}
}
