/*
 * Keeps the note list in step with the numbered note files. It reads the count from "Position",
 * loads each file into an ItemMemo and rebuilds the adapter whenever a child screen reports an
 * added or edited note. Tapping a note sends its fields to EditNote and remembers the file name,
 * so the returned fields are written back to that same file. Location updates start only once
 * fine-location permission is held, either at creation or after the permission dialog, and they
 * stop when the Activity is destroyed.
 */
package com.galverix.gps.note;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.galverix.geopro.SettingsActivity;
import com.galverix.geopro.utils.FileUtils;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The start: the note list, newest first (MyAdapterMemo deletes), the edit of a tapped note and
 * the menu to the other screens. It runs the LocationSender whose fixes TabNewMemo and MapActivity
 * receive.
 */
public class MainActivity extends Activity {
	// request and result code of a note added by TabNewMemo, also through MapActivity
	public static final int ADDED = 1001;
	// request code of EditNote, which answers with the same code
	static final int EDIT = 1100;
	/**
	 * Request code for the location permission, matched in onRequestPermissionsResult.
	 */
	static final int REQ_LOCATION = 100;

	ListView listMemo;
	/**
	 * The adapter's backing list, rebuilt by initView. Its order is also the order handed to
	 * MapActivity and to export.
	 */
	ArrayList<ItemMemo> itemMemos;
	FileUtil mFileUtil;
	LocationSender locationSender;
	String dirNote;
	// the note file EditNote is editing
	String tenFileEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFileUtil = new FileUtil();
		dirNote = getString(R.string.data_dir_note);
		// TabNewMemo parses the note count kept in "Position"
		if (FileUtil.getTextFromSDFile("Position", dirNote, this).isEmpty()) {
			mFileUtil.taoFileSD("Position", "0", dirNote, this);
		}
		listMemo = (ListView) findViewById(R.id.list_memo);
		listMemo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes itemMemos directly, because the adapter shows that same list.
				tenFileEdit = itemMemos.get(position).getTenfile();
				Intent intent = new Intent(MainActivity.this, EditNote.class);
				intent.putExtra("NoiDung", mFileUtil
						.getAllInformationsFromFileSD(tenFileEdit, dirNote,
								MainActivity.this));
				startActivityForResult(intent, EDIT);
			}
		});
		initView();

		// HelpActivity writes the key
		if (getSharedPreferences("Person", MODE_PRIVATE).getInt(
				"Constants.PREES_START", 0) != 1) {
			startActivity(new Intent(this, HelpActivity.class));
		}

		locationSender = new LocationSender(this);
		// When permission is not yet held, start() runs later from onRequestPermissionsResult
		// instead.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationSender.start();
		} else {
			requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					REQ_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// A denied or cancelled request leaves the array empty or not granted, so no updates
		// start.
		if (requestCode == REQ_LOCATION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			locationSender.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered by start(), which ends the broadcasts.
		locationSender.stop();
	}

	/**
	 * Builds a fresh list and a new adapter instead of clearing the old ones.
	 */
	public void initView() {
		itemMemos = new ArrayList<ItemMemo>();
		addMemotoList();
		listMemo.setAdapter(new MyAdapterMemo(this, R.layout.item_memo,
				itemMemos));
	}

	/**
	 * Reads the notes as TabNewMemo.addMemotoList does: note N is the file getString(R.string.file)
	 * + N, for N from the count in "Position" down to 1.
	 */
	private void addMemotoList() {
		// Stays 0 if "Position" is missing or not a number, which gives an empty list.
		int length = 0;
		try {
			length = Integer.parseInt(FileUtil.getTextFromSDFile("Position",
					dirNote, this));
		} catch (Exception e) {
			Log.e("ERROR : ", "" + e);
		}
		// Newest first, by counting down from the highest file number. For example, a count of 3
		// reads the files numbered 3, 2, then 1, each after the R.string.file prefix.
		for (int i = length; i > 0; i--) {
			String tenFile = getString(R.string.file) + i;
			String[] listInformation = mFileUtil.getAllInformationsFromFileSD(
					tenFile, dirNote, this);
			// A note with too few fields or a field that fails to parse is logged and skipped. The
			// other notes still load.
			try {
				ItemMemo memo = new ItemMemo();
				memo.setTenfile(tenFile);
				memo.setNoiDung(listInformation[0]);
				memo.setThoiGian(listInformation[2]);
				memo.setHours(listInformation[3]);
				memo.setRateBar(Float.parseFloat(listInformation[4]));
				// Field 1 flags a note with a fix. Only then are fields 5 to 16 read. Otherwise
				// the coordinate fields are left unset.
				if (Integer.parseInt(listInformation[1]) == 1) {
					memo.setImgMap(R.drawable.selector_btn_minimap);
					memo.setLongitude(Double.parseDouble(listInformation[5]));
					memo.setLatitude(Double.parseDouble(listInformation[6]));
					memo.setAltitude(listInformation[7]);
					memo.setAccuracy(listInformation[8]);
					memo.setDatum("" + listInformation[9]);
					memo.setElipsoid("" + listInformation[10]);
					memo.setKinhTuyenTruc("" + listInformation[11]);
					memo.setDoLech("" + listInformation[12]);
					memo.setMuiChieu("" + listInformation[13]);
					memo.setDoCaoMucNuocBien("" + listInformation[14]);
					memo.setDuLieuDiaPhuong(listInformation[15]);
					memo.setCheckedInfor(listInformation[16]);
				}
				itemMemos.add(memo);
			} catch (Exception e) {
				Log.e("ERROR : ", tenFile + " " + e);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// EditNote answers with EDIT as its result code, so both codes must match. Any other
		// result, such as a cancel, writes nothing.
		if (requestCode == EDIT && resultCode == EDIT) {
			// fields joined as TabNewMemo writes them
			String noidung = "";
			for (String s : data.getBundleExtra("NoiDung").getStringArray(
					"NoiDung")) {
				// Every field, the last one included, gets a trailing "~", e.g. {"a","b"} becomes
				// "a~b~".
				noidung += s + "~";
			}
			// Overwrites the tapped note's file, named in tenFileEdit.
			mFileUtil.taoFileSD(tenFileEdit, noidung, dirNote, this);
			initView();
		}
		// Checked by result code alone, so an ADDED result from either TabNewMemo or MapActivity
		// reloads the list.
		if (resultCode == ADDED) {
			initView();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_new_note:
			startActivityForResult(new Intent(this, TabNewMemo.class), ADDED);
			return true;
		case R.id.action_map: {
			Intent intent = new Intent(this, MapActivity.class);
			Bundle bundle = new Bundle();
			// The whole list travels as a Serializable extra, so ItemMemo has to be serializable
			// for this to work.
			bundle.putSerializable("ItemMemos", itemMemos);
			intent.putExtras(bundle);
			startActivityForResult(intent, ADDED);
			return true;
		}
		case R.id.action_export:
			export(this, itemMemos);
			return true;
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.action_help:
			startActivity(new Intent(this, HelpActivity.class));
			return true;
		case R.id.action_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Writes the notes that have a fix to a CSV file and shows the export folder (also TabNewMemo's
	 * drawer entry).
	 */
	static void export(Activity activity, ArrayList<ItemMemo> itemMemos) {
		// Stays empty on any failure, and the check below turns that into an error toast.
		String path = "";
		try {
			ArrayList<ItemMemo> gpsMemos = new ArrayList<ItemMemo>();
			for (ItemMemo memo : itemMemos) {
				// A longitude of exactly 0.0 is taken to mean the note has no fix, so such notes
				// are left out.
				if (memo.getLongitude() != 0.0) {
					gpsMemos.add(memo);
				}
			}
			FileUtils fileUtils = FileUtils.getInstance();
			String content = fileUtils.prepareToExport(activity,
					CommonUtils.loadLocalSetup(activity), gpsMemos);
			// The file is named by the current time in the form yyyyMMdd_HHmmss, using the default
			// locale and time zone.
			path = fileUtils.exportToTXT(activity, new SimpleDateFormat(
					"yyyyMMdd_HHmmss").format(new Date()), content);
		} catch (Exception e) {
			Log.e("ERROR : ", "" + e);
		}
		if (path.isEmpty()) {
			Toast.makeText(activity, R.string.export_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(activity, FileExplore.class);
		// Opens the file browser on the folder that holds the exported file.
		intent.putExtra(FileExplore.IS_ZIP, true);
		intent.putExtra(FileExplore.DEFAULT_PATH, new File(path).getParent());
		activity.startActivity(intent);
	}
}
