/*
 * Builds one note as a "~"-separated text record and saves it to its own numbered file. The record
 * holds the typed text, a rating, up to three photo names and, when the GPS switch is on, location
 * fields. Fixes arrive through a broadcast receiver, and barometer readings run alongside them.
 * Together these fill shared string fields that luuVaoFile joins in a fixed order. A Position file
 * counts the saved notes: luuVaoFile raises it on each save, and addMemotoList reads it back to
 * rebuild every note for the map and export menu entries. Saving with GPS on waits on a 15-second
 * countdown while isWaiting shows no fix has arrived.
 */
package com.galverix.gps.note;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.example.menu.AdapterMenu;
import com.example.menu.MenuNavi;
import com.google.android.gms.maps.model.LatLng;
import com.galverix.geopro.SettingsActivity;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.FileUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Barometer events come in through SensorEventListener; the GpsStatus.Listener callback at the end
 * is empty.
 */
public class TabNewMemo extends FragmentActivity implements
		GpsStatus.Listener, SensorEventListener {
	private DrawerLayout mDrawerLayout;
	// ListView cho menu navi
	ListView listItem;
	LinearLayout layoutNewMemo;

	private ActionBarDrawerToggle mDrawerToggle;
	Button btnSave, btnOption, btnSetting, btnUTM,btnChupAnh;

	private String mActivityTitle;
	ArrayList<MenuNavi> listMenuItem;
	AdapterMenu adapterMenu;
	ListView itemRow;
	FileUtil mFileUtil;
	ProgressBar progressBar;
	RelativeLayout relativelayout2, relativeLayout;
	View dongKe_2;
	EditText mEdtNote;

	SensorManager snsMgr;
	// thongtin vi tri
	LocationManager locationManager = null;
	// array list chua thong tin ve tinh
	ArrayList<GpsSatellite> veTinh;
	// vi tri file lay tu sd card
	int viTriFileHienTai = 0;
	SimpleDateFormat simpleDateFormat;

	// check status GPS
	boolean isGPSEnabled = false;
	boolean isEnable = false;
	boolean isLoad = false;

	// item bitmap
	int[] mitemHinhAnh = { R.drawable.ic_list, R.drawable.ic_map,
			R.drawable.export, R.drawable.setting, R.drawable.shareapp,
			R.drawable.moreapp, R.drawable.convert, R.drawable.aboutus,
			R.drawable.guide };
	RatingBar ratingBar;
	float rate;

	// size tu tang toan cuc
	int size = 16;
	FragmentManager fragmentManager = getSupportFragmentManager();
	Switch swGPS;

	// data save
	Boolean isOn = false;
	/**
	 * Stays true until the first location broadcast reaches onLocationChange. While it is true, a
	 * save either waits on the countdown or writes a record without location.
	 */
	Boolean isWaiting = true;
	/**
	 * The record being built. btnSave puts the note text first, luuVaoFile appends the remaining
	 * fields, and luuVaoFile clears it after writing.
	 */
	String noidung = "";
	LatLng myLocation,latLngMap;
	/**
	 * Set whenever the starting intent carries any extras. luuVaoFile then takes longitude and
	 * latitude from latLngMap instead of from the last fix.
	 */
	boolean isFromMap;
	// check so lan chup anh array bit map
	int soLanChup = 0;
	/**
	 * Downscaled previews of the photos taken for this note, in shot order. Its size decides which
	 * image names are kept, shown or deleted.
	 */
	ArrayList<Bitmap> arrayBitmap;
	ImageView[] imgAnh;
	/**
	 * Set by setAnh once three previews exist; after that the photo button refuses further shots.
	 */
	boolean isEnough = false;
	/**
	 * tenFileAnh is the name of the shot in progress, which onActivityResult reuses to find the
	 * file. The other fields are the "~"-ended setup and fix strings that loadInfo and
	 * onLocationChange build.
	 */
	String tenFileAnh,els, kinhTuyenTruc, dolech, muichieu, doCaoMucNuocBien,
			altitude, accuracy;
	/**
	 * Holds "lon~lat~" from the last fix, which becomes record fields 5 and 6 when the note does
	 * not come from the map.
	 */
	String dulieuLocation = "", datum;
	String checkedIfor = "";
	/**
	 * Local coordinates of the last fix, or of the map point, in the form "a-b~" built by
	 * taoDuLieuToaDo.
	 */
	String duLieuDiaPhuong = "";
	ArrayList<ItemMemo> itemMemos;
	TableLayout tableLayout;
	LocalSetupDTO setup;
	TableRow tbRow;
	ImageView imageView, imgSnrBar, Status;
	// ma request khi chup anh
	public static final int REQ_CAMERA = 999;
	CheckBox cboxLocation, cboxAltitude, cboxAccuracy, cboxDatum, cboxElipsoid,
			cboxDolech, cboxKinhtuyen, cboxMuichieu, cboxDocao, cboxCoordinator;

	/**
	 * Decide which optional fields carry data in a saved record. khoiTaoGiaTri sets all of them to
	 * true, and the option popup's check boxes change them as soon as they are toggled.
	 */
	boolean latLogChecked, altChecked, accuChecked, coorChecked, datumChecked,
			kinhtuyenCheck, elipsChecked, docaoChecked, dolechChecked,
			muichieuChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmemo);
		
		// check permission location
		ArrayList<String> listPermissions=new ArrayList<String>();
		// Collects only the permissions not yet granted and asks for them together with request
		// code 100. Nothing waits for the answer, so the rest of onCreate runs at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
		        listPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	        listPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	        listPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
	        listPermissions.add(Manifest.permission.BODY_SENSORS);
		}
		if (listPermissions.size()>0) {
			requestPermissions(listPermissions.toArray(new String[listPermissions.size()]), 100);
		}

		// Barometer readings feed pressSensorValue, which onLocationChange prefers over GPS
		// altitude once it is nonzero.
		snsMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor pS = snsMgr.getDefaultSensor(Sensor.TYPE_PRESSURE);
		snsMgr.registerListener(this, pS, SensorManager.SENSOR_DELAY_NORMAL);

		// lay data tu map neu co
		try {
			// Any extras at all mark the note as coming from the map; the point itself is read
			// from the "lat" key.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				isFromMap = true;
				latLngMap = bundle.getParcelable("lat");
				if (latLngMap == null) {
					Toast.makeText(this, "LatLngMap = NULL", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Error! " + e, Toast.LENGTH_SHORT).show();

		}

		// doc dm vitri
		try {
			// khoiTaoGiaTri must run first because it finds the drawer, menu list, switch and
			// rating bar and reads the note counter that the handlers below use. Any exception in
			// this block is only logged, and the listeners after the failing line stay unset.
			khoiTaoGiaTri();
			xuLyNhanMenuNavi();
			dongMoMenuNavi();
			mEdtNote = (EditText) findViewById(R.id.editText1);
			mEdtNote.requestFocus();
			btnSave = (Button) findViewById(R.id.btnSave);
			btnOption = (Button) findViewById(R.id.btnChupAnh);
			btnSetting = (Button) findViewById(R.id.reference_setting);
			swGPS = (Switch) findViewById(R.id.swGPS);
			// If the switch starts on, this listens for fixes, prompts when the GPS provider is
			// off, and marks location capture active.
			if (swGPS.isChecked()) {
				listen();
				checkGPSisON();
				isOn = true;
			}

			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					rate = rating;
				}
			});

			btnChupAnh = (Button) findViewById(R.id.btn_chupanh);

			// Three preview slots, which setAnh fills from arrayBitmap.
			imgAnh = new ImageView[3];
			imgAnh[0] = (ImageView) findViewById(R.id.img_anh);
			imgAnh[1] = (ImageView) findViewById(R.id.img_anh_2);
			imgAnh[2] = (ImageView) findViewById(R.id.img_anh_3);
			arrayBitmap = new ArrayList<Bitmap>();

			// set button chụp img
			btnChupAnh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// check xem so lan chup da =3
					if (isEnough) {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(R.string.so_lan_chup_goi_han),
								Toast.LENGTH_SHORT).show();
						return;
					}

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The image name is pic_note plus counter plus "_" plus shot index plus
					// ".jpg"; for example, counter 4 and the second shot give index 1. The counter
					// is its value before luuVaoFile increments it for the note file, and
					// taofileAnh and onBackPressed rebuild the same names this way.
					tenFileAnh = getResources().getString(
							R.string.pic_note)
							+ Integer.toString(viTriFileHienTai)
							+ "_"
							+ soLanChup + ".jpg";
					try {
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mFileUtil.creatFileImg(
										tenFileAnh,
										null,
										getResources().getString(
												R.string.image_dir),
										getApplicationContext())));
						// The shot is counted only when the output file was set up. If that
						// throws, the camera intent still starts, just without EXTRA_OUTPUT.
						soLanChup++;
					} catch (android.content.res.Resources.NotFoundException e) {
						Log.e("Error intent : ", e.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
					startActivityForResult(intent, REQ_CAMERA);

				}
			});

			if (swGPS.isChecked()) {
				listen();
				isOn = true;
			}

			// This listener replaces the one set above. Besides storing the rating, it turns
			// location capture on again and re-enables both buttons when the switch is on.
			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					rate = rating;
					if (swGPS.isChecked()) {
						listen();
						checkGPSisON();
						btnOption.setEnabled(true);
						btnSetting.setEnabled(true);
						isOn = true;
					}

				}
			});

			// Switching on starts listening and enables the option and setting buttons. Switching
			// off only disables them and clears isOn, so later saves skip location.
			swGPS.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						listen();
						btnOption.setEnabled(true);
						btnSetting.setEnabled(true);
						isOn = true;
					}
					if (!isChecked) {
						isOn = false;
						btnOption.setEnabled(false);
						btnSetting.setEnabled(false);
					}

				}
			});

			btnSave.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The note must be non-empty and contain no "~", because "~" separates the
					// record fields.
					if (!isValid()) {
						FileUtil.alerdialogWithCancelbtn(
								getResources().getString(R.string.error),
								getResources().getString(
										R.string.error_fill_note),
								getResources().getString(R.string.fill_again),
								TabNewMemo.this);
					} else {

						// The note text becomes field 0 of the record.
						noidung += mEdtNote.getText().toString() + "~";
						// With location on and no fix yet, the save waits through
						// showCountDowntimer. Otherwise it saves at once, and includes location
						// only when a fix has arrived and the switch is on.
						if (isOn) {
							if (isWaiting) {
								showCountDowntimer();
							} else {
								luuVaoFile();
							}
						} else {
							luuVaoFile();
						}
					}
				}
			});

			btnOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupOption();
				}
			});

			btnSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(getApplicationContext(),
							SettingsActivity.class), SettingsActivity.REQUEST_CODE);
				}
			});
		} catch (Exception e) {
			Log.e("ERROR : ", "" + e);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Barometer updates stop while the activity is paused; onResume registers them again.
		snsMgr.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor ps = snsMgr.getDefaultSensor(Sensor.TYPE_PRESSURE);
		snsMgr.registerListener(this, ps, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void duyetduLieuLocation() {
		try {
			dulieuLocation.split("~");
			
		} catch (Exception e) {
			Toast.makeText(this, "Oops! " + e, Toast.LENGTH_SHORT).show();
		}

	}

	private void luuVaoFile() {
		// Without location (still waiting, or switch off), the fields after the note are flag 0,
		// date, time, rating and image list. With location they are flag 1, date, time, rating,
		// longitude, latitude, altitude, accuracy, datum, ellipsoid, central meridian, offset,
		// zone, sea level, local coordinates, lat-long flag and image list. These are the indices
		// 0 to 16 that addMemotoList reads back.
		if (isWaiting || isOn == false) {
			noidung += "0~";
			String date = simpleDateFormat.format(new Date());
			noidung += date + "~";
			noidung += Float.toString(rate) + "~";
			noidung += taofileAnh();
		} else {
			// Refreshes the setup strings from the stored local setup before they are appended.
			loadInfo();
			noidung += "1~";
			String date = simpleDateFormat.format(new Date());
			noidung += date + "~";
			noidung += Float.toString(rate) + "~";
			if (isFromMap) {
				noidung += latLngMap.longitude + "~" + latLngMap.latitude + "~";
				// the local coordinates of the map point, not of the last fix
				Location diemMap = new Location("");
				diemMap.setLatitude(latLngMap.latitude);
				diemMap.setLongitude(latLngMap.longitude);
				duLieuDiaPhuong = taoDuLieuToaDo(diemMap);
			} else {
				noidung += dulieuLocation;

			}
			// Each unchecked option writes " ~" so every later field keeps its index. For example,
			// with altitude off, field 7 is blank and accuracy is still field 8.
			if (altChecked) {
				noidung += altitude;
			} else {
				noidung += " ~";
			}
			if (accuChecked) {
				noidung += accuracy;
			} else {
				noidung += " ~";
			}
			if (datumChecked) {
				noidung += datum;
			} else {
				noidung += " ~";
			}
			if (elipsChecked) {
				noidung += els;
			} else {
				noidung += " ~";
			}
			if (kinhtuyenCheck) {
				noidung += kinhTuyenTruc;
			} else {
				noidung += " ~";
			}
			if (dolechChecked) {
				noidung += dolech;
			} else {
				noidung += " ~";

			}
			if (muichieuChecked) {
				noidung += muichieu;
			} else {
				noidung += " ~";

			}
			if (docaoChecked) {
				noidung += doCaoMucNuocBien;
			} else {
				noidung += " ~";
			}

			if (coorChecked) {
				noidung += duLieuDiaPhuong;
			} else {
				noidung += " ~";
			}

			System.out.println("Latlong = " + latLogChecked);
			if (latLogChecked) {
				// Field 16 records as "1" or "0" whether the lat-long option was on; the
				// coordinates themselves are written either way.
				noidung += "1~";
			} else {
				noidung += "0~";
			}
				noidung += taofileAnh();
				
				
			
			}
			
		// The Position file holds the number of saved notes, and note files are numbered from 1.
		// With counter 4, this note is written as file 5 and Position becomes 5.
		viTriFileHienTai++;

		mFileUtil.taoFileSD("Position", Integer.toString(viTriFileHienTai),
				getResources().getString(R.string.data_dir_note),
				getApplicationContext());

		// doc vi tri
		mFileUtil.getTextFromSDFile("Position",
				getResources().getString(R.string.data_dir_note),
				getApplicationContext());

		// The file name is the file string resource plus the new counter, which is the name
		// addMemotoList rebuilds for index i as i+1.
		mFileUtil.taoFileSD(
				getString(R.string.file) + Integer.toString(viTriFileHienTai),
				noidung, getResources().getString(R.string.data_dir_note),
				getApplicationContext());

		// Clearing noidung after writing keeps a later save from carrying this record's text.
		mEdtNote.setText("");
		noidung = "";

		// Reports ADDED with isAdded true to the calling activity before this one closes.
		sendToMain(true, MainActivity.ADDED);

		Log.d("nd file : ", noidung);
		finish();
	}

	/**
	 * Hàm tạo tên file ảnh để seve vào folder mới
	 * 
	 * @return
	 */
	public String taofileAnh() {
		// check so luong anh ng dung chup
		String str = "";
		// tinh toan so anh luu trong
		if (arrayBitmap.size() > 0) {
			// Walks the shots from newest to oldest. The newest three names go into the list, each
			// followed by a comma, and older files are deleted. With five shots, indices 4, 3 and
			// 2 are listed and 1 and 0 are removed. With no shots the result is " ~".
			for (int i = arrayBitmap.size() - 1; i >= 0; i--) {

				String strTenAnh = getResources().getString(R.string.pic_note)
						+ Integer.toString(viTriFileHienTai) + "_" + i + ".jpg";
				if (i >= arrayBitmap.size() - 3) {
					str += strTenAnh + ",";
				} else {
					mFileUtil.deleteFile(
							strTenAnh,
							getResources()
									.getString(R.string.image_dir),
							this);

					
					Log.e("Co chay qua", "co chay");
				}
			}
		} else {
			str += " ";
		}
		return str + "~";
	}

	/**
	 * Hàm count down timeer
	 */
	private void showCountDowntimer() {
		// The waiting dialog cannot be cancelled and stays up for the full 15 seconds. onTick does
		// nothing, so the save happens only when the timer ends, even if a fix arrives sooner.
		AlertDialog alertDialog = showDialogWaiting().create();
		alertDialog.show();
		CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				alertDialog.dismiss();
				// With still no fix, the user is offered a retry or a note-only save; if a fix
				// arrived, the note is saved with location.
				if (isWaiting) {
					showDialogUnsuccess();
				} else {
					luuVaoFile();
				}
			}
		};
		countDownTimer.start();
	}

	private boolean isValid() {
		String string = mEdtNote.getText().toString();
		if (string.indexOf("~") != -1 || string.isEmpty()) {
			return false;
		}
		return true;
	}

	private void sendToMain(boolean isAdded, int resultCode) {
		// Reuses the launching intent as the result data and adds only the isAdded flag to it.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAdded", isAdded);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
	}

	@SuppressLint("InflateParams")
	public AlertDialog.Builder showDialogWaiting() {

		// Returns the builder rather than a dialog so that showCountDowntimer can create it and
		// dismiss it when the timer ends.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.fragment_waiting, null);

		alertDialog.setView(v);
		// Not cancellable, so the user cannot back out of the wait and leave the countdown running
		// alone.
		alertDialog.setCancelable(false);

		return alertDialog;

	}

	public void showDialogUnsuccess() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog
				.setTitle(getResources().getString(R.string.retrying));
		alertDialog
				.setMessage(getResources().getString(R.string.retry));

		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Restarts the 15-second wait. noidung still holds the note text, so that text is
				// not added a second time.
				showCountDowntimer();
			}
		});

		alertDialog
				.setNegativeButton(
						getResources().getString(R.string.save_only_note),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// isWaiting is still true here, so luuVaoFile writes the note-only
								// record with flag 0.
								luuVaoFile();
							}
						});

		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reloads the local setup after the settings screen. initView reruns khoiTaoGiaTri, which
		// also rereads the counter and resets every option flag to true.
		if (requestCode == SettingsActivity.REQUEST_CODE) {
			setup = CommonUtils.loadLocalSetup(this);
			initView();
		}

		// The result code is not checked; a cancelled shot shows up here as a null decode.
		if (requestCode == REQ_CAMERA) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 8 decodes each side at one eighth, so a 4000×3000 photo becomes a
			// 500×375 preview with a 64th of the pixels.
			options.inSampleSize = 8;
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(mFileUtil
						.creatFileImg(
								tenFileAnh,
								null,
								getResources().getString(
										R.string.image_dir), this).getPath(),
						options);
				if (bitmap != null) {
					arrayBitmap.add(bitmap);
					setAnh();
				} else
					Toast.makeText(this, "Bitmap nuulll", Toast.LENGTH_SHORT)
							.show();
				// a cancelled shot frees its name for the next one
				soLanChup = arrayBitmap.size();

			} catch (IOException e) {
				Toast.makeText(this, "Error " + e.toString(),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onBackPressed() {

		// XU ly xoa file khi bam nut quay ve
		if (arrayBitmap.size() > 0) {
			// Deletes the images named for indices 0 up to size-1 under the current counter, which
			// are the shots taken for this unsaved note.
			for (int i = arrayBitmap.size() - 1; i >= 0; i--) {

				String strTenAnh = getResources().getString(R.string.pic_note)
						+ Integer.toString(viTriFileHienTai) + "_" + i + ".jpg";
						mFileUtil.deleteFile(
									strTenAnh,
									getResources().getString(
									R.string.image_dir),
									this);
			}
		}
		super.onBackPressed();

	}

	/**
	 * Called after each added preview. One or two previews fill the slot of that index. At three
	 * or more, every slot is shown newest first: with three previews, slot 0 shows preview 2, slot
	 * 1 shows preview 1 and slot 2 shows preview 0.
	 */
	public void setAnh() {
		if (arrayBitmap.size() == 1) {
			imgAnh[0].setVisibility(View.VISIBLE);
			imgAnh[0].setImageBitmap(arrayBitmap.get(0));
		} else if (arrayBitmap.size() == 2) {
			imgAnh[1].setVisibility(View.VISIBLE);
			imgAnh[1].setImageBitmap(arrayBitmap.get(1));
		} else if (arrayBitmap.size() >= 3) {
			isEnough = true;
			int length = arrayBitmap.size();
			for (int i = 0; i < imgAnh.length; i++) {
				imgAnh[i].setVisibility(View.VISIBLE);
				imgAnh[i].setImageBitmap(arrayBitmap.get(length - (i + 1)));
			}
		}
	}

	private void initView() {
		khoiTaoGiaTri();
	}

	private void dongMoMenuNavi() {
		// The toggle shows the note title when the drawer closes and a menu prompt when it opens.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.menu, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				if (mActivityTitle == null)
					getActionBar().setTitle(getString(R.string.menuitem1));
				getActionBar().setTitle(mActivityTitle);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActionBar().setTitle("Chon Menu");
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(false);
	}

	public void setDulieuLocation(String str) {
		this.dulieuLocation = str;

	}

	private void listen() {
		IntentFilter filter = new IntentFilter();
		// Registers the receiver for the location-update action; each broadcast then reaches
		// onLocationChange.
		filter.addAction("com.galverix.gpsnote.action_location_update"); // only need this
		registerReceiver(receiver, filter);

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.galverix.gpsnote.action_location_update")) {
					// The fix arrives as the "location" Parcelable extra.
					Location mLocation = intent.getParcelableExtra("location");
					onLocationChange(mLocation);

				}
			}
		}
	};

	
	private void onLocationChange(Location location) {
		// Stores longitude then latitude as "lon~lat~", plus local coordinates, altitude and
		// accuracy, each ending in "~". It then clears isWaiting so that later saves include
		// location.
		String str = "";
		str += location.getLongitude() + "~";

		str += location.getLatitude() + "~";

		setDulieuLocation(str);

		duLieuDiaPhuong = taoDuLieuToaDo(location);
		// pressSensorValue stays 0 until the first barometer reading, so without a barometer the
		// GPS altitude is used.
		if (pressSensorValue == 0) {
			altitude = location.getAltitude() + "~";
		} else {
			altitude = pressSensorValue + "~";
		}
		accuracy = location.getAccuracy() + "~";
		

		isWaiting = false;
	}

	private void checkGPSisON() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Only the GPS provider is checked; when it is disabled, a dialog offers to open the
		// system location settings.
		isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isGPSEnabled == false) {
			showSettingsAlert();
		}
	}

	/**
	 * Hàm show message cảnh báo về Mở GPS
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(
				R.string.gps_setting_alert));

		alertDialog.setMessage(getResources().getString(R.string.alert_gps_off));
		alertDialog.setPositiveButton(
				getResources().getString(R.string.gps_setting_alert),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});

		alertDialog.setNegativeButton(
				getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/**
	 * khơi tạo giá trị để cho vào danh sách và sử lý dữ liệu.
	 */

	private void khoiTaoGiaTri() {
		itemMemos = new ArrayList<ItemMemo>();
		layoutNewMemo = (LinearLayout) findViewById(R.id.layout_newmemo);
		getActionBar().setIcon(R.drawable.ic_drawer);
		mFileUtil = new FileUtil();
		// create list view for listData
		listMenuItem = new ArrayList<MenuNavi>();
		// add item chọn trang chủ
		MenuNavi item = new MenuNavi();
		// Menu entries are added in the order that chonFragment switches on, from home at 0 to
		// help at 8, each using the icon at the same index in mitemHinhAnh.
		item.setmNoiDung(getString(R.string.menuitem0));
		item.setMhinhAnh(mitemHinhAnh[0]);
		listMenuItem.add(item);
		// add item chọn map
		MenuNavi item1 = new MenuNavi();
		item1.setmNoiDung(getString(R.string.menuitem1));
		item1.setMhinhAnh(mitemHinhAnh[1]);
		listMenuItem.add(item1);
		// add item chọn Export
		MenuNavi item2 = new MenuNavi();
		item2.setmNoiDung(getString(R.string.menuitem2));
		item2.setMhinhAnh(mitemHinhAnh[2]);
		listMenuItem.add(item2);
		// add item chọn setting
		MenuNavi item3 = new MenuNavi();
		item3.setmNoiDung(getString(R.string.menuitem3));
		item3.setMhinhAnh(mitemHinhAnh[3]);
		listMenuItem.add(item3);
		// add item chọnshare app
		MenuNavi item4 = new MenuNavi();
		item4.setmNoiDung(getString(R.string.menuitem4));
		item4.setMhinhAnh(mitemHinhAnh[4]);
		listMenuItem.add(item4);
		// add item chọn more app
		MenuNavi item5 = new MenuNavi();
		item5.setmNoiDung(getString(R.string.menuitem5));
		item5.setMhinhAnh(mitemHinhAnh[5]);
		listMenuItem.add(item5);
		// add item chọn convertcoordinator
		MenuNavi item6 = new MenuNavi();
		item6.setmNoiDung(getString(R.string.menuitem6));
		item6.setMhinhAnh(mitemHinhAnh[6]);
		listMenuItem.add(item6);
		// add item chọn about us
		MenuNavi item7 = new MenuNavi();
		item7.setmNoiDung(getString(R.string.menuitem7));
		item7.setMhinhAnh(mitemHinhAnh[7]);
		listMenuItem.add(item7);
		// add item chọn about hướng dẫn
		MenuNavi item8 = new MenuNavi();
		item8.setmNoiDung(getString(R.string.menuitem8));
		item8.setMhinhAnh(mitemHinhAnh[8]);
		listMenuItem.add(item8);
		itemRow = (ListView) findViewById(R.id.listItemRow);
		adapterMenu = new AdapterMenu(this, R.layout.item_row, listMenuItem);
		itemRow.setAdapter(adapterMenu);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mActivityTitle = getString(R.string.new_note);
		getActionBar().setTitle(getString(R.string.new_note));
		// The pattern contains the field separator, so every timestamp fills two record fields,
		// date then time, for example "05/03/2021~14:07:09".
		simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy~HH:mm:ss");
		swGPS = (Switch) findViewById(R.id.swGPS);
		ratingBar = (RatingBar) findViewById(R.id.rate_newnote);
		// The Position file holds the note count as text; parseInt throws NumberFormatException on
		// anything that is not an integer.
		viTriFileHienTai = Integer.parseInt(FileUtil.getTextFromSDFile(
				"Position", getResources().getString(R.string.data_dir_note),
				this));
		// Every optional record field starts switched on.
		latLogChecked = true;
		altChecked = true;
		accuChecked = true;
		coorChecked = true;
		datumChecked = true;
		kinhtuyenCheck = true;
		elipsChecked = true;
		docaoChecked = true;
		dolechChecked = true;
		muichieuChecked = true;

	}

	/**
	 * xư lý nhan menu navi
	 */
	private void xuLyNhanMenuNavi() {
		Fragment fragmentRemember = null;

		itemRow.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped menu position to chonFragment.
				chonFragment(position, fragmentRemember);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// GPS was never switched on
		}
		snsMgr.unregisterListener(this);
	}

	/**
	 * Hàm chọn fragment
	 * 
	 * @param viTri
	 * @param fragmentRemember
	 */
	public void chonFragment(int viTri, Fragment fragmentRemember) {
		try {
			// The positions map to: 0 opens main and closes this screen; 1 opens the map with all
			// memos; 2 exports; 3 opens settings for a result; 4 shares a text; 5 and 6 open the
			// store page; 7 shows the about dialog; 8 opens help.
			switch (viTri) {
			case 0: {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			case 1: {
				Intent intent = new Intent(this, MapActivity.class);
				Integer.parseInt(FileUtil.getTextFromSDFile("Position",
						getResources().getString(R.string.data_dir_note),
						getApplicationContext()));
				// The list is rebuilt from the files on each choice, so it includes notes saved
				// since the last build.
				itemMemos = new ArrayList<>();
				addMemotoList();
				Bundle bundle = new Bundle();
				bundle.putSerializable("ItemMemos", itemMemos);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			}
			case 2: {
				itemMemos = new ArrayList<>();
				addMemotoList();
				MainActivity.export(this, itemMemos);
				break;
			}
			case 3: {
				startActivityForResult(new Intent(this,
						SettingsActivity.class), SettingsActivity.REQUEST_CODE);
				break;
			}
			case 4: {
				String packageName = getPackageName();
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Hi. I'd like to share GPS status with you. \nIt is an excellent GPS for surveyor, you can get this app free for your android phone at:  https://play.google.com/store/apps/details?id="
						+ packageName;
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"GPS status and Surveyor tools");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
				break;
			}
			case 5: {
				getMore(this);
				break;
			}
			case 6: {
				getMore(this);
				break;
			}
			case 7: {
				showDialog();
				break;
			}
			case 8: {
				Intent intent = new Intent(this, HelpActivity.class);
				startActivity(intent);
				break;
			}
			default:
				break;
			}

			// The drawer closes after any choice; exceptions are only logged.
			mDrawerLayout.closeDrawer(itemRow);
		} catch (Exception e) {
			Log.e("ERROR : ", "" + e);
		}
	}

	private void addMemotoList() {
		int length = 0;
		try {
			// If the count cannot be read, length stays 0 and no memos are added.
			length = Integer.parseInt(FileUtil.getTextFromSDFile("Position",
					getResources().getString(R.string.data_dir_note), this));
		} catch (Exception e) {
			Toast.makeText(this, "Convert error", Toast.LENGTH_LONG).show();
		}
		if (length > 0) {

			ItemMemo memo[] = new ItemMemo[length];
			// Reads files from the highest number down, so the list comes out newest first; file
			// i+1 fills memo[i].
			for (int i = memo.length - 1; i >= 0; i--) {
				// dua vao file dua tren vi trí + 1 (vi tri = 0 la
				// khong co du lieu)
				String vitri = Integer.toString(i + 1);
				String[] listInformation = mFileUtil
						.getAllInformationsFromFileSD(
								getString(R.string.file) + vitri,
								getResources()
										.getString(R.string.data_dir_note),
								this);
				try {

					// khoi tao doi tuong
					memo[i] = new ItemMemo();

					// dong bo du lieu lay tu file
					memo[i].setTenfile(getString(R.string.file) + vitri);
					memo[i].setNoiDung(listInformation[0]);
					memo[i].setThoiGian(listInformation[2]);
					memo[i].setHours(listInformation[3]);
					memo[i].setRateBar(Float.parseFloat(listInformation[4]));
					// Only records with flag 1 carry fields 5 to 16; flag-0 records keep just the
					// note, date, time and rating. A record that is too short or holds a bad
					// number throws before the add and is left out of the list.
					if (Integer.parseInt(listInformation[1]) == 1) {
						memo[i].setImgMap(R.drawable.selector_btn_minimap);
						memo[i].setLongitude(Double
								.parseDouble(listInformation[5]));
						memo[i].setLatitude(Double
								.parseDouble(listInformation[6]));
						memo[i].setAltitude(listInformation[7]);
						memo[i].setAccuracy(listInformation[8]);
						memo[i].setDatum("" + listInformation[9]);
						memo[i].setElipsoid("" + listInformation[10]);
						memo[i].setKinhTuyenTruc("" + listInformation[11]);
						memo[i].setDoLech("" + listInformation[12]);
						memo[i].setMuiChieu("" + listInformation[13]);
						memo[i].setDoCaoMucNuocBien("" + listInformation[14]);
						memo[i].setDuLieuDiaPhuong(listInformation[15]);
						memo[i].setCheckedInfor(listInformation[16]);
					}
					// gán nội dung
					itemMemos.add(memo[i]);
				} catch (Exception e) {

				}
			}
		}
	}

	public void showDialog() {
		android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(
				this).create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.about, null);
		mAlertDialog.setView(view);
		mAlertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getMore(Context context) {
		String url = "https://play.google.com/store/apps/developer?id=Example+Studio"; // url
																								// website
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(i);
	}

	@Override
	public void onGpsStatusChanged(int event) {
		
	}

	public void loadInfo() {
		// Every string built here ends in "~" so that luuVaoFile can append it as exactly one
		// record field.
		setup = CommonUtils.loadLocalSetup(this);

		// reference

		datum = setup.getHequychieuNguoidung().getDatum().getname() + ":   ";
		String datum2 = "(dx:dy:dz:wx:wy:wz:m)=(";
		datum2 += Double.toString(setup.getHequychieuNguoidung().getDatum()
				.getdx()) + ":";
		datum2 += Double.toString(setup.getHequychieuNguoidung().getDatum()
				.getdy()) + ":";
		datum2 += Double.toString(setup.getHequychieuNguoidung().getDatum()
				.getdz()) + ":";
		datum2 += Double.toString(setup.getHequychieuNguoidung().getDatum()
				.getwx()) + ":";
		datum2 += Double.toString(setup.getHequychieuNguoidung().getDatum()
				.getwy()) + ":";
		datum2 += Double.toString(setup.getHequychieuNguoidung().getDatum()
				.getwz()) + ":";
		datum2 += Double.toString(setup.getHequychieuNguoidung().getDatum()
				.getm()) + ")~";
		// The datum field is the upper-cased name, a line break, then the seven parameters, for
		// example "(dx:dy:dz:wx:wy:wz:m)=(1.0:2.0:3.0:0.0:0.0:0.0:1.0)~".
		datum = datum.toUpperCase() + "\n" + datum2;

		// ellipsoid
		els = setup.getHequychieuNguoidung().getElipsoid().getname() + ": ";
		String elipsoid2 = "(a:f)=(";
		elipsoid2 += Float
				.toString(setup.getHequychieuNguoidung().getElipsoid()
						.geta()) + ":";
		elipsoid2 += Float
				.toString(setup.getHequychieuNguoidung().getElipsoid()
						.getf()) + ")~";
		// The ellipsoid field is the upper-cased name, a line break, then "(a:f)=(a:f)~" with both
		// values printed as floats.
		els = els.toUpperCase() + "\n" + elipsoid2;

		// kinh tuyen truc

		String symbolDo = getString(R.string.symbolDo);

		// The central meridian is written as degrees, symbol, minutes and seconds; 10, 30 and 15.5
		// give "10", the symbol, " 30' 15.5''~".
		kinhTuyenTruc = Integer.toString(setup.getKinhtuyentruc().getDoGoc())
				+ symbolDo + " ";
		kinhTuyenTruc += Integer.toString(setup.getKinhtuyentruc().getPhut())
				+ "' ";
		kinhTuyenTruc += Double.toString(setup.getKinhtuyentruc().getGiay())
				+ "''" + "~";

		// Do lech
		dolech = "(X:Y)=(" + Double.toString(setup.getDolechX()) + ":"
				+ Double.toString(setup.getDolechY()) + ")~";

		// Mui neu co chon mui la 3 hoac 6 do thi mui co ky hieu do
		muichieu = setup.getMuichieu();
		// Only zone widths "3" or "6" get the degree symbol in brackets; any other value just
		// gains the "~".
		if ("3".equals(muichieu) || "6".equals(muichieu)) {
			muichieu = muichieu + "(" + getString(R.string.symbolDo) + ")";
		}
		muichieu = muichieu + "~";

		// Do cao muc nuoc bien

		doCaoMucNuocBien = "(" + Double.toString(setup.getDocaomucnuocbien())
				+ ")~";

	}

	private void popupOption() {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The view is inflated fresh on each call. Flags change as the boxes are toggled, so the
		// positive button only closes the dialog.
		View v = inflater.inflate(R.layout.popup_option, null);
		cboxLocation = (CheckBox) v.findViewById(R.id.cbox_location);
		cboxAltitude = (CheckBox) v.findViewById(R.id.cbox_altitude);
		cboxAccuracy = (CheckBox) v.findViewById(R.id.cbox_accuracy);
		cboxCoordinator = (CheckBox) v.findViewById(R.id.cbox_coordinator);
		cboxDatum = (CheckBox) v.findViewById(R.id.cbox_datum);
		cboxDocao = (CheckBox) v.findViewById(R.id.cbox_do_cao_muc_nuoc_bien);
		cboxDolech = (CheckBox) v.findViewById(R.id.cbox_do_lech);
		cboxElipsoid = (CheckBox) v.findViewById(R.id.cbox_elipsoid);
		cboxKinhtuyen = (CheckBox) v.findViewById(R.id.cbox_kinhtuyen);
		cboxMuichieu = (CheckBox) v.findViewById(R.id.cbox_mui_chieu);
		aBuilder.setCancelable(false);

		listenCheckBox();
		/**
		 * Hàm sét sư kiện click vào button lưu lại những thông số check ở view
		 * popup option
		 */
		aBuilder.setPositiveButton(R.string.btnSave_1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
		aBuilder.setView(v);
		aBuilder.show();
	}

	/**
	 * hàm đặt chế độ click đặt vào checkbox option
	 */

	private void listenCheckBox() {
		// The boxes are set from the flags before their listeners are attached, so these calls do
		// not feed back into the flags.
		cboxAccuracy.setChecked(accuChecked);
		cboxAltitude.setChecked(altChecked);
		cboxCoordinator.setChecked(coorChecked);
		cboxDatum.setChecked(datumChecked);
		cboxDocao.setChecked(docaoChecked);
		cboxDolech.setChecked(dolechChecked);
		cboxElipsoid.setChecked(elipsChecked);
		cboxKinhtuyen.setChecked(kinhtuyenCheck);
		cboxLocation.setChecked(latLogChecked);
		cboxMuichieu.setChecked(muichieuChecked);
		cboxLocation.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				latLogChecked = isChecked;
			}
		});

		cboxAccuracy.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				accuChecked = isChecked;
			}
		});

		cboxAltitude.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				altChecked = isChecked;
			}
		});
		cboxCoordinator
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						coorChecked = isChecked;
					}
				});
		cboxDatum.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				datumChecked = isChecked;
			}
		});
		cboxDocao.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				docaoChecked = isChecked;
			}
		});
		cboxDolech.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				dolechChecked = isChecked;
			}
		});
		cboxElipsoid.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				elipsChecked = isChecked;
			}
		});
		cboxKinhtuyen.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				kinhtuyenCheck = isChecked;
			}
		});
		cboxMuichieu.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				muichieuChecked = isChecked;
			}
		});
	}

	/**
	 * Hàm chuyển đổi độ phút giây từ thập phân
	 * 
	 * @param d_value
	 * @return
	 */
	public String chuyenDoiDuLieu(double d_value) {
		// Delegates the decimal-to-degrees conversion to ConverterUtils and returns the result's
		// string form.
		return ConverterUtils.convertDecimalToGoc(d_value).toString();

	}

	/**
	 * Hàm tạo dữ liệu tọa độ địa phương từ location nhận được
	 * 
	 * @param location
	 * @return
	 */
	private String taoDuLieuToaDo(Location location) {
		String latLog = "";
		LocalSetupDTO localsetup = CommonUtils.loadLocalSetup(this);
		// Height is passed as 0.0, so only latitude and longitude affect the result.
		PointblhDTO p = new PointblhDTO(location.getLatitude(),
				location.getLongitude(), 0.0);
	
		// When the setup asks for XY, the local X and Y are rounded and joined by "-", so
		// 2345678.6 and 512345.2 give "2345679-512345~". Otherwise the local B and L are written
		// unrounded as "B-L~".
		if (localsetup != null && localsetup.isCoordiXY()) {
			PointDTO p_xy = ConverterUtils.convertWGS84BL_to_LocalXY(localsetup,
					p);
			latLog += Math.round(p_xy.getX()) + "-";
			latLog += Math.round(p_xy.getY());
			
			latLog += "~";
		} else { // to local bl
			PointblhDTO p_bl = ConverterUtils.convertWGS84BLtoLocalBL(
					localsetup, p);
			latLog += p_bl.getB() + "-";
			latLog += p_bl.getL();
			
			latLog += "~";
		}
	
		return latLog;
	}

	float pressSensorValue;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The reading in hPa is converted to metres against standard sea-level pressure of 1013.25
		// hPa, so the stored value is an altitude, not a pressure.
		pressSensorValue = event.values[0];
		pressSensorValue = SensorManager.getAltitude(
				SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressSensorValue);
		Log.e("", "" + pressSensorValue);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
