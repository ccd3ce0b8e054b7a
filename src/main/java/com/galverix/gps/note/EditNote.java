/*
 * Lets the user edit one stored note, passed in as a String array, and hands the edited array back
 * to the calling activity. onCreate keeps a snapshot of the array, khoiTaoGiatri fills the views
 * from it, and isChanged compares the current view text against that snapshot. The update button,
 * and Save in the unsaved-change dialog, both go through saveNote. saveNote validates with
 * isError, timestamps and pads the array, then sendToParent returns it and finishes. Back, the
 * action-bar home button and the cancel button all use the same save-or-discard prompt.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galridor.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditNote extends Activity

{
	EditText edtNote, edtToaDo;
	private TextView edtLongitude, edtLatitude, edtAltitude, edtAccuracy,//
			edtDatum, edtElipsoid, edtKinhTuyen, edtDolech, edtMuichieu,//
			edtDocaomucnuocbien;
	Button btnUpdate, btnCancel;
	String[] listInformation;// danh sách thong tin của dòng dữ liệu (POINT)
	/**
	 * Element-by-element snapshot of the array as received. isChanged compares against it because
	 * saveNote and isChanged overwrite listInformation in place.
	 */
	String[] oldListInfor;
	LinearLayout layoutEdtGps;// giao toa do
	SimpleDateFormat simpleDateFormat, simpleTimeFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		try
		{
			// The caller must pass a String array under "NoiDung", with at least 16 entries when
			// index 1 is "1", since indexes 5 to 15 are read. A missing extra or a shorter array
			// throws, is only logged below, and leaves the buttons without listeners.
			listInformation = getIntent().getExtras().getStringArray("NoiDung");
			oldListInfor = new String[listInformation.length];
			for (int i = 0; i < listInformation.length; i++)
			{
				oldListInfor[i] = listInformation[i];
			}

			// Must run before the listeners are attached, because it is where btnUpdate and
			// btnCancel are looked up.
			khoiTaoGiatri();
			btnUpdate.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					saveNote();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The prompt appears only when isChanged finds an edit. Save runs the same
					// validation as the update button. Cancel finishes without calling setResult.
					if (isChanged())
					{
						AlertDialog.Builder alBuilder = new AlertDialog.Builder(EditNote.this);
						alBuilder.setTitle(getResources().getString(R.string.error));
						alBuilder.setMessage(getResources().getString(R.string.alert_save_note));
						alBuilder.setPositiveButton(getResources().getString(R.string.btnSave_1),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										saveNote();
									}
								});
						alBuilder.setNegativeButton(getResources().getString(R.string.btn_cancel),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										finish();
									}
								});
						alBuilder.show();
					} else
						finish();
				}
			});

		} catch (Exception e)
		{
			Log.e("ERROR :", "" + e);
		}
	}

	/**
	 * True when a GPS note's latitude or longitude is empty, or when any field contains "~". Other
	 * empty fields pass.
	 */
	private boolean isError()
	{
		// && binds tighter than ||, so each emptiness check applies only to type "1". With type
		// "0" an empty latitude passes; with type "1" it makes the note an error.
		if (edtLatitude.getText().toString().indexOf("~") != -1 || listInformation[1].equals("1") && edtLatitude.getText().toString().isEmpty()
				|| edtLongitude.getText().toString().indexOf("~") != -1//
				|| listInformation[1].equals("1") && edtLongitude.getText().toString().isEmpty() || edtAccuracy.getText().toString().indexOf("~") != -1//
				|| edtAltitude.getText().toString().indexOf("~") != -1 || edtDatum.getText().toString().indexOf("~") != -1//
				|| edtToaDo.getText().toString().indexOf("~") != -1 || edtDocaomucnuocbien.getText().toString().indexOf("~") != -1//
				|| edtDolech.getText().toString().indexOf("~") != -1 || edtMuichieu.getText().toString().indexOf("~") != -1//
				|| edtNote.getText().toString().indexOf("~") != -1 || edtKinhTuyen.getText().toString().indexOf("~") != -1//
				|| edtElipsoid.getText().toString().indexOf("~") != -1//
		)
			return true;
		else
			return false;
	}

	private void saveNote()
	{
		// On failure the error dialog is shown and the activity stays open with the user's edits
		// intact.
		if (!isError())// kiem tra cac ban nguyen ko la: ~{} hoac rong
		{
			/* -------------LUU THOI GIAN MOI SUA-------------- */
			simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");// formating
			simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");

			// Only a successful save stamps the array: index 2 gets dd/MM/yyyy and index 3 gets
			// HH:mm:ss, each formatted from its own new Date().
			String date = simpleDateFormat.format(new Date());// new Date() is
																// java.util.date
			listInformation[2] = date;
			System.out.println("Date : " + date);

			String time = simpleTimeFormat.format(new Date());// new Date() is
																// java.util.date
			listInformation[3] = time;
			System.out.println("Date : " + time);
			/* -------------LUU GIA TRI CAC O TEXT-------------- */

			listInformation[0] = edtNote.getText() + "";
			// Coordinate fields are copied back only for type "1". For other types indexes 5 to 15
			// keep the values received.
			if (listInformation[1].equals("1"))
			{
				listInformation[5] = edtLongitude.getText() + "";
				listInformation[6] = edtLatitude.getText() + "";
				listInformation[7] = edtAltitude.getText() + "";
				listInformation[8] = edtAccuracy.getText() + "";
				listInformation[9] = edtDatum.getText() + "";
				listInformation[10] = edtElipsoid.getText() + "";
				listInformation[11] = edtKinhTuyen.getText() + "";
				listInformation[12] = edtDolech.getText() + "";
				listInformation[13] = edtMuichieu.getText() + "";
				listInformation[14] = edtDocaomucnuocbien.getText() + "";
				listInformation[15] = edtToaDo.getText() + "";
			}
			for (int i = 0; i < listInformation.length; i++)
			{
				// Every empty entry becomes a single space, so "" is returned as " ". Non-empty
				// entries are left as they are.
				if (listInformation[i].isEmpty())
					listInformation[i] += " ";// nối thêm space vào ố rỗng để ko bị error -> tự thêm space
			}

			// sendToParent also finishes the activity, so every save that passes validation closes
			// the screen.
			sendToParent(listInformation);
		} else
			FileUtil.alerdialogWithCancelbtn(getResources().getString(R.string.error),
					getResources().getString(R.string.error_fill_note),
					getResources().getString(R.string.fill_again), this);
	}

	private void khoiTaoGiatri()
	{
		// Enabling the home button lets android.R.id.home reach onOptionsItemSelected, which
		// routes it through the same unsaved-change prompt as Back.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		layoutEdtGps = (LinearLayout) findViewById(R.id.layout_edt);
		edtNote = (EditText) findViewById(R.id.edt);
		btnUpdate = (Button) findViewById(R.id.btn_update);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		edtAccuracy = (TextView) findViewById(R.id.edtaccuracy);
		edtToaDo = (EditText) findViewById(R.id.edt_toa_do);
		edtLongitude = (TextView) findViewById(R.id.edtlongitude);
		edtLatitude = (TextView) findViewById(R.id.edtlatitude);
		edtAltitude = (TextView) findViewById(R.id.edtaltitude);

		edtDatum = (TextView) findViewById(R.id.edtDatum);
		edtElipsoid = (TextView) findViewById(R.id.edtElipsoid);
		edtKinhTuyen = (TextView) findViewById(R.id.edtKinhTuyentruc);
		edtDolech = (TextView) findViewById(R.id.edtDoLech);
		edtMuichieu = (TextView) findViewById(R.id.edtMuiChieu);
		edtDocaomucnuocbien = (TextView) findViewById(R.id.edtDoCaoMucNuocBien);

		// initial values:
		// `NOTE`,`TYPE`,`DATE`,`TIME`,`LAYER`,`LONG`,`LAT`,`ALT`,
		// 0 1 2 3 4 5 6 7
		// `ACCURACY`,`DATUM`,`ELLIPSOID`,`KTT`,`DOLECH`,`MUICHIEU`,`DOCAOMNB`,`TP`)
		// 8 9 10 11 12 13 14 15
		edtNote.setText(listInformation[0] + "");
		// Type "1" fills the coordinate fields from indexes 5 to 15. Any other type hides their
		// container and leaves those views empty, which isError accepts.
		if (listInformation[1].equals("1"))
		{
			edtLongitude.setText(listInformation[5]);
			edtLatitude.setText(listInformation[6]);
			edtAltitude.setText(listInformation[7]);
			edtAccuracy.setText(listInformation[8]);
			edtDatum.setText(listInformation[9]);
			edtElipsoid.setText(listInformation[10]);
			edtKinhTuyen.setText(listInformation[11]);
			edtDolech.setText(listInformation[12]);
			edtMuichieu.setText(listInformation[13]);
			edtDocaomucnuocbien.setText(listInformation[14]);
			edtToaDo.setText(listInformation[15]);
		} else
		{
			layoutEdtGps.setVisibility(View.GONE);
		}
	}

	private void sendToParent(String[] listInformation)
	{
		Bundle bundle = new Bundle();
		// The array is nested in a Bundle under "NoiDung", and that Bundle goes into the Intent
		// under the same key. The receiver must therefore read the Bundle extra first. The result
		// code is MainActivity.EDIT.
		bundle.putStringArray("NoiDung", listInformation);
		Intent intent = new Intent();
		intent.putExtra("NoiDung", bundle);
		setResult(MainActivity.EDIT, intent);
		finish();
	}

	/**
	 * 
	 * @return true _ note is changed
	 *         <p>
	 *         false _ note is not changed - consider note is unchanged
	 */
	private boolean isChanged()
	{
		// Before comparing, this writes the current field text into listInformation, the same
		// in-place update that saveNote repeats. For non-GPS notes only index 0 is refreshed, so
		// only note text edits count.
		boolean ischanged = false;
		listInformation[0] = edtNote.getText() + "";
		if (listInformation[1].equals("1"))
		{
			listInformation[5] = edtLongitude.getText() + "";
			listInformation[6] = edtLatitude.getText() + "";
			listInformation[7] = edtAltitude.getText() + "";
			listInformation[8] = edtAccuracy.getText() + "";
			listInformation[9] = edtDatum.getText() + "";
			listInformation[10] = edtElipsoid.getText() + "";
			listInformation[11] = edtKinhTuyen.getText() + "";
			listInformation[12] = edtDolech.getText() + "";
			listInformation[13] = edtMuichieu.getText() + "";
			listInformation[14] = edtDocaomucnuocbien.getText() + "";
			listInformation[15] = edtToaDo.getText() + "";
		}
		/* ----------TIM DOAN CHENH LECH------------ */

		for (int i = 0; i < listInformation.length; i++)
		{
			// The first differing index ends the scan. For example, a note edited from "abc" to
			// "abcd" differs at index 0 and returns true. Timestamps are not touched here, so
			// indexes 2 and 3 keep their received values.
			if (!listInformation[i].equals(oldListInfor[i]))
			{
				ischanged = true;
				break;
			}
		}

		return ischanged;
	}

	@Override
	public void onBackPressed()
	{
		// With no edit, Back uses the default behaviour and finishes without a result. Otherwise
		// it shows the same save-or-discard dialog as the cancel button.
		if (isChanged())
		{
			AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
			alBuilder.setTitle(getResources().getString(R.string.error));
			alBuilder.setMessage(getResources().getString(R.string.alert_save_note));
			alBuilder.setPositiveButton(getResources().getString(R.string.btnSave_1), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					saveNote();
				}
			});
			alBuilder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
				}
			});
			alBuilder.show();
		} else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Reusing onBackPressed makes the unsaved-edit check apply to the home button too.
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
