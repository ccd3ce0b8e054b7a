/*
 * Robolectric tests of two dialogs, driven through their real views on the main looper. saveAs
 * builds a SaveDialog for .kml files, types a name and presses the positive button, and got
 * collects every name a dialog reports. The save test shows that a new name is trimmed and
 * confirmed at once. A name whose file already exists in the data folder raises a second prompt
 * and is reported only after that prompt is accepted. The list test checks the title, a row's
 * text, and that a tap reports the item and closes the dialog.
 */
package com.galverix.geopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galverix.geopro.config.Config;
import com.galverix.gps.note.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> got = new ArrayList<String>();

	private AlertDialog saveAs(String name) {
		AlertDialog d = new SaveDialog(activity).setTitle("Save").setMessage("File name").setFileType(".kml")
				.setOnConfirm(new SaveDialog.OnConfirmListener() {
					@Override
					public void confirm(String file_name) {
						got.add(file_name);
					}
				}).create();
		d.show();
		// Runs pending main-thread work so the dialog is fully shown before its name field is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) d.findViewById(R.id.file_name)).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void saveDialogGivesNewNameAndAsksBeforeReplacing() throws Exception {
		AlertDialog d = saveAs(" lot ");
		assertEquals(Arrays.asList("lot"), got);
		assertFalse(d.isShowing());

		// Creates the file the next save collides with, in the data folder where the dialog looks.
		new File(Config.getDataDirDXF(activity), "old.kml").createNewFile();
		d = saveAs("old");
		// Still only the first name: the replace prompt holds back the callback.
		assertEquals(1, got.size());
		assertTrue(d.isShowing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(d, ask);
		assertEquals("\"old.kml\" " + activity.getString(R.string.exist_confirm), shadowOf(ask).getMessage());
		// Accepting the prompt delivers the name and closes the save dialog as well.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("lot", "old"), got);
		assertFalse(d.isShowing());
	}

	@Test
	public void simpleListDialogReportsTappedItem() {
		SimpleListDialog<String> d = new SimpleListDialog<String>(activity)
				.setOnSelectListener(new SimpleListDialog.OnSelectListener<String>() {
					@Override
					public void onSelect(String obj) {
						got.add(obj);
					}
				});
		d.show("Pick", Arrays.asList("a", "b", "c"));
		assertEquals("Pick", ((TextView) d.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) d.findViewById(R.id.list_config);
		// Gets row 1 straight from the adapter, so its text can be read without laying out the
		// list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("b", ((TextView) row.findViewById(R.id.config_name)).getText().toString());

		// Position 1 is what the dialog's item listener receives, so "b" is the item expected.
		list.performItemClick(row, 1, 1);
		assertEquals(Arrays.asList("b"), got);
		assertFalse(d.isShowing());
	}
}
