/*
 * Shows notes passed in the launching intent as labelled markers on a Google map. Once location
 * broadcasts arrive, it also draws the user's position, an accuracy circle, and a red line to each
 * located note labelled with distance and bearing. The map arrives asynchronously through
 * onMapReady, which places note markers and wires the map controls. Each location broadcast then
 * goes through taoDuLieuMarker, which replaces the previous position marker, circle, lines and
 * labels. Tapping a note marker finds the note in itemMemos and opens a popup of its stored
 * details, and the orientation sensor turns the camera while the rotate checkbox is on. Adding a
 * note opens another screen with the camera centre; on success the newest note is read back from
 * storage, appended to itemMemos, and the setup in khoiTaoGiaTri runs again against the ready map.
 */
package com.galverix.gps.note;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galverix.gpsnote.convertunit.Config;
import com.galverix.gpsnote.convertunit.Convert;
import com.galverix.gpsnote.convertunit.Unit;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.FileUtil;

import java.util.ArrayList;

/**
 * Acts as its own listener for map clicks, GPS status, map readiness, sensor events and the rotate
 * checkbox; the map click and GPS status callbacks are empty.
 */
public class MapActivity extends FragmentActivity implements GoogleMap.OnMapClickListener, GpsStatus.Listener,
		OnMapReadyCallback, SensorEventListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Latest location from the broadcast; it stays null until the first one arrives, and the
	 * my-location button checks it before use.
	 */
	Location mylocation;
	/**
	 * Same location as a LatLng; onSensorChanged and updateCamera centre on it, and drawLines and
	 * addBearing measure bearings from it.
	 */
	LatLng myLatLog;
	/**
	 * marker holds the note markers from setup, and markers holds the distance labels from
	 * drawLines, indexed like polylines; arrBearing is reallocated with them on every location
	 * update.
	 */
	Marker[] marker, markers, arrBearing;
	Button btnLocation, btnMap, btnNewNote, btnAddNote;
	ImageView imgNewNote;
	GoogleMap mMap;
	Marker myCurrentLocation;
	SupportMapFragment supportMapFragment;
	FragmentManager mFragmentManager;
	/**
	 * isShowed turns true once the position marker is drawn, which switches taoDuLieuMarker from
	 * first placement to replacement; isBtnShow tracks which of its two states the add-note button
	 * is in.
	 */
	boolean isShowed = false, isBtnShow = false;
	boolean isGPSEnabled;
	/**
	 * Count of notes with a nonzero longitude, counted while note markers are placed; it sizes the
	 * line and label arrays on every location update.
	 */
	int size = 0;
	Bundle bundle;
	/**
	 * Notes from the launching intent; addMemotoList appends to it, and getPosition indexes into
	 * it to fill the popup.
	 */
	ArrayList<ItemMemo> itemMemos;
	FileUtil mFileUtil;

	LinearLayout layoutDoCao, layoutDatum, layoutEls, layoutKt, layoutDl,
			layoutMc, layoutTD, layoutLatlog, layoutAlt, layoutAcc;
	private TextView tvDatum2;
	private TextView tvElipsoid2;
	private TextView tvKinhTuyen;
	private TextView tvDolech;
	private TextView tvMuichieu;
	private TextView tvDocaomucnuocbien;
	TextView tvTDRieng, tvTDQuocTe, tvAlt, tvAcc;
	TextView tvNoiDung;
	/**
	 * Display units read by loadConfig: pUnit for distance, altitude and accuracy, cUnit for
	 * coordinates.
	 */
	private Unit pUnit;
	private Unit sUnit;
	private Unit cUnit;

	/**
	 * Handles location broadcasts that carry a Location in the "location" extra; listen registers
	 * it and onDestroy unregisters it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action != null && action.equals("com.galverix.gpsnote.action_location_update")) {
				mylocation = intent.getParcelableExtra("location");
				myLatLog = new LatLng(mylocation.getLatitude(),
						mylocation.getLongitude());

				// Magnetic declination in degrees at this location and the current time, kept in
				// mDeclination.
				GeomagneticField geomagneticField = new GeomagneticField(
						(float) mylocation.getLatitude(),
						(float) mylocation.getLongitude(),
						(float) mylocation.getAltitude(),
						System.currentTimeMillis());
				mDeclination = geomagneticField.getDeclination();
				// Drawing waits for the map, so a location that arrives earlier is stored but
				// drawn only with the next broadcast after onMapReady.
				if (mylocation != null && mMap != null) {
					taoDuLieuMarker(mylocation);
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// The launching intent must carry extras, because the bundle is used at once and read
		// again later for IsGPSNote.
		bundle = getIntent().getExtras();
		itemMemos = (ArrayList<ItemMemo>) bundle.getSerializable("ItemMemos");
		khoiTaoGiaTri();
		listen();
	}

	Marker accuracyMarker;
	BitmapDescriptor bitmapDescriptor;

	/**
	 * Redraws everything tied to the user's position for one location. The first drawn location
	 * places the position marker and centres the camera at zoom 12; later ones replace the old
	 * marker, circle, lines and labels.
	 */
	private void taoDuLieuMarker(Location mylocation) {
		boolean isGoodLocation = true;
		if (!isGoodLocation) {
			isGoodLocation = CommonUtils.checkNewLocationViaAccuracy(
					this.mylocation, mylocation);
			if (!isGoodLocation) {
				return;
			}
		}

		// isShowed turns true only inside addMyLocation, which needs at least one note; with an
		// empty list, every location update re-centres the camera at zoom 12.
		if (!isShowed) {
			addMyLocation();
			focusCurrentLocation(
					new LatLng(MapActivity.this.mylocation.getLatitude(),
							MapActivity.this.mylocation.getLongitude()), 12f);
		} else {
			myCurrentLocation.remove();
			myCircle.remove();
			addMyLocation();
			// Exceptions while removing the previous lines and labels are ignored, so the redraw
			// below still runs.
			try {
				for (int i = 0; i < polylines.length; i++) {
					polylines[i].remove();
					markers[i].remove();
				}
			} catch (Exception e) {
			}

		}

		try {

			// Fresh arrays sized by the located-note count. drawLines fills them through an index
			// j that counts the same notes, so each line and its label share a slot.
			polylines = new Polyline[size];
			markers = new Marker[size];
			arrBearing = new Marker[size];
			drawLines(
					new LatLng(this.mylocation.getLatitude(), this.mylocation
							.getLongitude()), itemMemos);

		} catch (Exception e) {
			Log.e("Error", "" + e);
		}

	}

	/**
	 * Offers to open the system location settings; the negative button only cancels the dialog.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setTitle(getResources().getString(R.string.gps_setting_alert));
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

	@Override
	protected void onResume() {
		super.onResume();

		// This field is the one onPause and onDestroy unregister.
		snsMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor pS = snsMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		snsMgr.registerListener(this, pS, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering stops sensor callbacks, so the camera is not turned while the screen is
		// paused.
		snsMgr.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		snsMgr.unregisterListener(this);
		// Pairs with listen, which registers the receiver once from onCreate.
		unregisterReceiver(receiver);
	}

	Polyline line;

	/**
	 * Wires views, loads units and requests the map. It runs from onCreate and again through
	 * initView after a note is added, and each run sets the button listeners afresh.
	 */
	@SuppressWarnings("deprecation")
	private void khoiTaoGiaTri() {

		loadConfig();
		// listener sensor position
		SensorManager snsMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor pS = snsMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		snsMgr.registerListener(this, pS, SensorManager.SENSOR_DELAY_GAME);

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		mFileUtil = new FileUtil();

		cbRotate = (CheckBox) findViewById(R.id.cb_rotate);
		cbRotate.setOnCheckedChangeListener(this);

		btnMap = (Button) findViewById(R.id.btn_change_map);
		imgNewNote = (ImageView) findViewById(R.id.img_new_note_map);

		btnAddNote = (Button) findViewById(R.id.btn_add_new_note);
		mFragmentManager = getSupportFragmentManager();
		supportMapFragment = (SupportMapFragment) mFragmentManager
				.findFragmentById(R.id.myMap);
		// Only a run with no map yet requests it; onMapReady then stores it in mMap.
		if (mMap == null)
			supportMapFragment.getMapAsync(this);
		// getMapAsync delivers the map later, so on the first call from onCreate mMap is still
		// null and onMapReady does this setup. This block runs only when the method runs again
		// after a note is added: it marks every note afresh, and the next fix draws the rest.
		if (mMap != null) {
			// Clearing removes every marker, circle and line, including the position marker and
			// distance labels, so size restarts at zero and is recounted below.
			mMap.clear();
			size = 0;
			if (itemMemos == null) {
				Toast.makeText(MapActivity.this, "Oops have 0 marker!",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < itemMemos.size(); i++) {

					marker = new Marker[itemMemos.size()];
					// A longitude of exactly 0.0 marks a note without a location; such notes get
					// no marker and are not counted in size.
					if (itemMemos.get(i).getLongitude() != 0.0) {
						size++;
						marker[i] = mMap.addMarker(new MarkerOptions()
								.position(
										new LatLng(itemMemos.get(i)
												.getLatitude(), itemMemos.get(
												i).getLongitude()))
								.title("Note on " + itemMemos.get(i).getThoiGian())
								.snippet(itemMemos.get(i).getNoiDung())
								.icon(taoBitmapDescriptor(itemMemos.get(i))));
					}
				}
			}

			// IsGPSNote focuses the first note, which needs a non-empty list: at zoom 17 here and
			// at zoom 15 in onMapReady.
			if (bundle.getBoolean("IsGPSNote")) {
				LatLng latLng = new LatLng(itemMemos.get(0).getLatitude(),
						itemMemos.get(0).getLongitude());
				focusCurrentLocation(latLng, 17f);
			}

			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			btnMap.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Cycles normal, satellite, hybrid and back to normal; any other type also
					// resets to normal.
					if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					} else if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
						mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					} else if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					} else {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			});
			mMap.getUiSettings().setCompassEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
			// Notes are found by snippet and exact position. The distance labels from drawLines
			// share both with their note, so tapping either opens the same popup; returning true
			// suppresses the map's default info window and camera move.
			mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					focusCurrentLocation(marker.getPosition(), 17f);
					String title = marker.getSnippet();
					int vitri = getPosition(title, marker.getPosition());
					try {
						// The position marker opens no popup.
						if (!marker.equals(myCurrentLocation)) {
							taoPopupUTM(vitri);
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), " " + e,
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
			});
		}
		btnLocation = (Button) findViewById(R.id.btn_my_location);
		btnLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mylocation != null) {
					// Unchecking rotation runs onCheckedChanged, which stops sensor-driven camera
					// turns before the camera flies to the current location.
					cbRotate.setChecked(false);
					focusCurrentLocation(
							new LatLng(mylocation.getLatitude(), mylocation
									.getLongitude()), 17f);

				}
			};
		});

		// The first press shows the pin image and turns the button into save; tapping the image or
		// pressing again opens TabNewMemo with the camera centre under "lat". The second press
		// also hides the image and restores the button.
		btnAddNote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isBtnShow) {
					isBtnShow = true;
					imgNewNote.setVisibility(View.VISIBLE);
					btnAddNote
							.setBackgroundResource(R.drawable.selector_btn_save);
					imgNewNote.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LatLng cameraPosition = mMap.getCameraPosition().target;
							Intent intent = new Intent(MapActivity.this,
									TabNewMemo.class);
							intent.putExtra("lat", cameraPosition);
							// MainActivity.ADDED serves as the request code, and onActivityResult
							// acts only when the result code equals it too.
							startActivityForResult(intent, MainActivity.ADDED);
						}
					});
				} else {
					isBtnShow = false;
					btnAddNote
							.setBackgroundResource(R.drawable.selector_btn_new);
					imgNewNote.setVisibility(View.INVISIBLE);
					LatLng cameraPosition = mMap.getCameraPosition().target;
					Intent intent = new Intent(MapActivity.this,
							TabNewMemo.class);
					intent.putExtra("lat", cameraPosition);
					startActivityForResult(intent, MainActivity.ADDED);
				}

			}
		});

	}

	/**
	 * Draws the marker's snippet over the marker_text background in a 384 by 384 bitmap and adds
	 * it as a new marker whose top-left corner sits on the given marker's position; the background
	 * is drawn at its own size, not scaled.
	 */
	public void drawInfor(Marker marker) {
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bmp = Bitmap.createBitmap(384, 384, conf);
		Canvas canvas_text = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimension(R.dimen.text_hour_size));
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		Bitmap s = BitmapFactory.decodeResource(getResources(),
				R.drawable.marker_text);
		canvas_text.drawBitmap(s, 0, 0, paint);
		paint.setColor(Color.BLACK);
		canvas_text.drawText(marker.getSnippet(), 0, canvas_text.getHeight() / 2, paint);
		mMap.addMarker(new MarkerOptions().position(marker.getPosition())
				.icon(BitmapDescriptorFactory.fromBitmap(bmp)).anchor(0, 0));
	}

	/**
	 * Draws the person icon and an accuracy circle whose radius is the location accuracy in
	 * metres. It does nothing without a location or with an empty note list, and in that case
	 * isShowed stays false.
	 */
	private void addMyLocation() {
		if (mylocation != null && itemMemos != null && itemMemos.size() >= 1) {
			isShowed = true;
			double longitude = mylocation.getLongitude();
			double latitude = mylocation.getLatitude();
			Bitmap yourLocation = BitmapFactory.decodeResource(
					getResources(), R.drawable.man);
			bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(yourLocation);
			myCurrentLocation = mMap.addMarker(new MarkerOptions()
					.position(new LatLng(latitude, longitude))
					.title("You Are Here!").snippet("").icon(bitmapDescriptor));

			myCircle = mMap.addCircle(new CircleOptions()
					.center(new LatLng(latitude, longitude))
					.radius(mylocation.getAccuracy()).strokeWidth(0.1f)
					.fillColor(0x40ff0000).strokeColor(0x40ff0000));
		}
	}

	/**
	 * Builds a 300 by 300 note icon: the marker_text background scaled to fill it, then up to
	 * three lines of the note text in black.
	 */
	public BitmapDescriptor taoBitmapDescriptor(ItemMemo mem) {

		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bmp = Bitmap.createBitmap(300, 300, conf);
		Canvas canvas_text = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimension(R.dimen.text_marker));
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.YELLOW);
		paint.setAlpha(200);
		Bitmap s = BitmapFactory.decodeResource(getResources(),
				R.drawable.marker_text);
		s = Bitmap.createScaledBitmap(s, canvas_text.getWidth(),
				canvas_text.getHeight(), true);
		canvas_text.drawBitmap(s, 0, 0, paint);
		paint.setColor(Color.BLACK);
		String noi_dung[] = new String[3];
		for (int i = 0; i < noi_dung.length; i++) {
			noi_dung[i] = "";
		}
		noi_dung[0] = noi_dung[0] + mem.getNoiDung();
		// The loop body runs once, and each break ends the wrapping early. Text is cut into lines
		// of ten characters: 25 characters become 10, 10 and 5, while 35 become 10, 10, and the
		// first 7 of the remaining 15 plus "...".
		while (true) {
			if (noi_dung[0].length() > 10) {
				noi_dung[1] = noi_dung[0].substring(10);
				noi_dung[0] = noi_dung[0].substring(0, 10);
			} else
				break;
			if (noi_dung[1].length() > 10) {
				noi_dung[2] = noi_dung[1].substring(10);
				noi_dung[1] = noi_dung[1].substring(0, 10);
			} else
				break;
			if (noi_dung[2].length() > 10) {
				noi_dung[2] = noi_dung[2].substring(0, 7) + "...";
			}
			break;
		}
		// Lines start at x 37 and sit on baselines 75, 150 and 225 of the 300-pixel canvas.
		canvas_text.drawText(noi_dung[0], canvas_text.getWidth() / 8,
				canvas_text.getHeight() / 4, paint);
		canvas_text.drawText(noi_dung[1], canvas_text.getWidth() / 8,
				canvas_text.getHeight() / 2, paint);
		canvas_text.drawText(noi_dung[2], canvas_text.getWidth() / 8,
				canvas_text.getHeight() * 3 / 4, paint);
		return BitmapDescriptorFactory.fromBitmap(bmp);
	}

	/**
	 * Animates the camera to the point at the given zoom. The builder leaves bearing and tilt at
	 * zero, so the view also returns north-up and flat; mMap must already be set by onMapReady.
	 */
	private void focusCurrentLocation(LatLng latLng, float sizeZoom) {
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(latLng).zoom(sizeZoom).build();
		CameraUpdate zoom = CameraUpdateFactory
				.newCameraPosition(cameraPosition);
		mMap.animateCamera(zoom);
	}

	Circle myCircle;

	@Override
	public void onMapClick(LatLng point) {
	}

	/**
	 * Binds the popup fields to a freshly inflated layout. It must run before loadInfo for each
	 * popup, since loadInfo writes through these fields.
	 */
	private void initView(View v) {
		tvDatum2 = (TextView) v.findViewById(R.id.tvDatum2);
		tvElipsoid2 = (TextView) v.findViewById(R.id.tvElipsoid2);
		tvKinhTuyen = (TextView) v.findViewById(R.id.tvKinhTuyen_truc);
		tvDolech = (TextView) v.findViewById(R.id.tvDoLech);
		tvMuichieu = (TextView) v.findViewById(R.id.tvMuiChieu);
		tvDocaomucnuocbien = (TextView) v.findViewById(R.id.tvDoCaoMucNuocBien);
		tvTDRieng = (TextView) v.findViewById(R.id.tv_td_rieng);
		layoutDatum = (LinearLayout) v.findViewById(R.id.layout_dt);
		layoutDl = (LinearLayout) v.findViewById(R.id.layout_dl);
		layoutDoCao = (LinearLayout) v.findViewById(R.id.layout_dcmnb);
		layoutEls = (LinearLayout) v.findViewById(R.id.layout_els);
		layoutKt = (LinearLayout) v.findViewById(R.id.layout_kt);
		layoutMc = (LinearLayout) v.findViewById(R.id.layout_mc);
		layoutTD = (LinearLayout) v.findViewById(R.id.layout_td_rieng);
		layoutLatlog = (LinearLayout) v.findViewById(R.id.layout_lat_log);
		layoutAcc = (LinearLayout) v.findViewById(R.id.layout_acc);
		layoutAlt = (LinearLayout) v.findViewById(R.id.layout_alt);
		tvTDQuocTe = (TextView) v.findViewById(R.id.tv_lat_log);
		tvAlt = (TextView) v.findViewById(R.id.tv_alt);
		tvAcc = (TextView) v.findViewById(R.id.tv_acc);
		tvNoiDung = (TextView) v.findViewById(R.id.tv_nd);
	}

	/**
	 * Inflates a new popup layout, fills it for the note at vitri, and shows it with a single OK
	 * button.
	 */
	public void taoPopupUTM(int vitri) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MapActivity.this);
		LayoutInflater inflater = (LayoutInflater) MapActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_utm, null);

		initView(layout);

		alertDialog.setNegativeButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		loadInfo(vitri);
		alertDialog.setView(layout);
		alertDialog.show();
	}

	boolean isRotateEnable;

	private void loadConfig() {
		final Config c = Config.getInstance(this);

		pUnit = c.getDefaultUnit("default_linear_unit");
		sUnit = c.getDefaultUnit("default_square_unit");
		cUnit = c.getDefaultUnit("default_coordinate_unit");
	}

	/**
	 * Fills the popup for one note; a field equal to a single space counts as empty and hides its
	 * row. Any exception stops the filling silently, rows already set stay, and the dialog is
	 * still shown.
	 */
	public void loadInfo(int vitri) {
		try {

			tvNoiDung.setText(itemMemos.get(vitri).getNoiDung());

			// CheckedInfor "1" shows longitude, then latitude, in the coordinate unit.
			if (itemMemos.get(vitri).getCheckedInfor().equals("1")) {
				tvTDQuocTe
						.setText(Convert.convertCoordinateUnit(
								itemMemos.get(vitri).getLongitude(), cUnit)
								+ " - "
								+ Convert.convertCoordinateUnit(itemMemos
										.get(vitri).getLatitude(), cUnit));

			} else {
				layoutLatlog.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getAltitude().equals(" ")) {
				// Altitude and accuracy are stored as text, parsed as doubles, converted to pUnit
				// and labelled with the unit's name.
				tvAlt.setText(Convert
						.dinhDangData(Convert.convertUnit(
								Double.parseDouble(itemMemos.get(vitri)
										.getAltitude()), pUnit), pUnit)
						+ "(" + pUnit.getName() + ")");
			} else {
				layoutAlt.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getAccuracy().equals(" ")) {
				tvAcc.setText(Convert
						.dinhDangData(Convert.convertUnit(
								Double.parseDouble(itemMemos.get(vitri)
										.getAccuracy()), pUnit), pUnit)
						+ "(" + pUnit.getName() + ")");
			} else {
				layoutAcc.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getDatum().equals(" ")) {
				tvDatum2.setText(itemMemos.get(vitri).getDatum());
			} else {
				layoutDatum.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getElipsoid().equals(" ")) {
				tvElipsoid2.setText(itemMemos.get(vitri).getElipsoid());
			} else {
				layoutEls.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getKinhTuyenTruc().equals(" ")) {
				tvKinhTuyen.setText(itemMemos.get(vitri).getKinhTuyenTruc());
			} else {
				layoutKt.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getDoLech().equals(" ")) {
				tvDolech.setText(itemMemos.get(vitri).getDoLech());
			} else {
				layoutDl.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getMuiChieu().equals(" ")) {
				tvMuichieu.setText(itemMemos.get(vitri).getMuiChieu());
			} else {
				layoutMc.setVisibility(View.GONE);
			}
			if (!itemMemos.get(vitri).getDoCaoMucNuocBien().equals(" ")) {
				tvDocaomucnuocbien.setText(itemMemos.get(vitri)
						.getDoCaoMucNuocBien());
			} else {
				layoutDoCao.setVisibility(View.GONE);
			}
			System.out.println("Du lieu dia phuong : " + itemMemos.get(vitri).getDuLieuDiaPhuong());
			if (!itemMemos.get(vitri).getDuLieuDiaPhuong().equals(" ")) {
				// Local data holds two parts joined by a "-" after a digit (a sign stays). If the
				// first part contains a decimal point, both parts are parsed and shown as
				// coordinates; otherwise the text is shown as stored.
				String[] duLieu = itemMemos.get(vitri).getDuLieuDiaPhuong()
						.split("(?<=\\d)-");
				// For example, "12.5--3.25" splits into "12.5" and "-3.25", and both are
				// converted.
				if (duLieu[0].contains(".")){
					tvTDRieng
							.setText(Convert.convertCoordinateUnit(
									Double.parseDouble(duLieu[0]), cUnit)
									+ " - "
									+ Convert.convertCoordinateUnit(
											Double.parseDouble(duLieu[1]), cUnit));	
				}else tvTDRieng.setText(itemMemos.get(vitri).getDuLieuDiaPhuong());

			} else {
				layoutTD.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the index of the first note whose content and coordinates equal the marker's
	 * exactly. With no match the loop runs out and the result equals the list size; loadInfo's
	 * first lookup then throws into its catch, so the popup shows unfilled.
	 */
	private int getPosition(String title, LatLng position) {
		int i = 0;
		for (i = 0; i < itemMemos.size(); i++) {
			if (itemMemos.get(i).getNoiDung().equals(title)
					&& position.latitude == itemMemos.get(i).getLatitude()
					&& position.longitude == itemMemos.get(i).getLongitude()) {
				break;
			}
		}
		return i;
	}

	/**
	 * Last azimuth from the sensor; reset to zero when rotation is turned off.
	 */
	float bearingValue;

	SensorManager snsMgr;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only for the add-note request and only when that screen reports the same code back.
		if (requestCode == MainActivity.ADDED
				&& resultCode == MainActivity.ADDED) {
			addMemotoList();
			// Records the result for the screen that opened this map, so that screen learns a note
			// was added once this one finishes.
			sendToMain(true, MainActivity.ADDED);
		}
	}

	/**
	 * Reuses the launching intent as result data with isAdded put in. setResult only records the
	 * result; it is delivered when the activity finishes.
	 */
	private void sendToMain(boolean isAdded, int resultCode) {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAdded", isAdded);
		intent.putExtras(bundle);
		setResult(resultCode, intent);

	}

	/**
	 * Loads the newest note: the Position file holds the note count, and the note file named with
	 * that count holds the note's fields in order.
	 */
	private void addMemotoList() {
		int soLuongMemo = 0;
		try {
			// An unreadable or non-numeric count leaves zero, and then nothing is added.
			soLuongMemo = Integer.parseInt(FileUtil.getTextFromSDFile(
					"Position", getResources()
							.getString(R.string.data_dir_note), this));
		} catch (Exception e) {
		}

		if (soLuongMemo > 0) {
			ItemMemo item = new ItemMemo();
			String[] listInformation = mFileUtil
					.getAllInformationsFromFileSD(getString(R.string.file)
							+ soLuongMemo, getResources().getString(
							R.string.data_dir_note), this);
			try {
				ItemMemo memo = new ItemMemo();
				memo.setTenfile(getString(R.string.file) + soLuongMemo);
				memo.setNoiDung(listInformation[0]);
				memo.setThoiGian(listInformation[2]);
				memo.setHours(listInformation[3]);
				memo.setRateBar(Float.parseFloat(listInformation[4]));
				// Field 1 equal to 1 means the note has a location. Fields 5 and 6 are longitude,
				// then latitude, and fields 7 to 16 are the details the popup shows.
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
				// The note is appended and the setup rerun only if every field parsed; any
				// exception, such as one from too few fields, skips both.
				itemMemos.add(memo);
				// Reruns khoiTaoGiaTri, which clears the map and redraws every note marker,
				// including the new one.
				initView();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onOption = false;
		// Take appropriate action for each action item click
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button closes the map and returns to the screen that opened it.
			finish();
			onOption = true;
			break;
		default:
			onOption = super.onOptionsItemSelected(item);
			break;
		}

		return onOption;
	}

	/**
	 * Runs the whole setup again; called after a note is added.
	 */
	public void initView() {
		khoiTaoGiaTri();
	}

	@Override
	public void onGpsStatusChanged(int event) {
	}

	/**
	 * Lines from the current location to each located note, sharing their indexes with markers.
	 */
	Polyline[] polylines;
	float mDeclination;
	float[] mRotationMatrix;

	/**
	 * For each located note, adds a red line from latLng to the note. It also adds a label
	 * anchored by its top-left corner at the note, showing the distance in pUnit and the bearing
	 * from the current location.
	 */
	private void drawLines(LatLng latLng, ArrayList<ItemMemo> listNotes) {
		float[] result = new float[1];
		int j = 0;
		for (int i = 0; i < listNotes.size(); i++) {
			if (listNotes.get(i).getLongitude() != 0.0) {
				Location.distanceBetween(latLng.latitude, latLng.longitude,
						listNotes.get(i).getLatitude(), listNotes.get(i)
								.getLongitude(), result);

				// Rounds the metres to two decimals: 1234.567 becomes 1234.57.
				result[0] = (float) (Math.round(result[0] * 100) / 100.0);
				String donVi = pUnit.getName();
				double distance = result[0];
				Bitmap.Config conf = Bitmap.Config.ARGB_8888;
				Bitmap bmp = Bitmap.createBitmap(310, 160, conf);

				Canvas canvas_text = new Canvas(bmp);
				Paint paint = new Paint();
				paint.setTextSize(getResources().getDimension(
						R.dimen.text_marker));
				paint.setAntiAlias(true);
				paint.setStyle(Style.FILL);
				paint.setColor(Color.RED);
				paint.setAlpha(100);
				// The bearing uses myLatLog as origin; the receiver sets it from the same location
				// that is passed in as latLng.
				String alpha = getBearingNote(listNotes.get(i).getLatitude(),
						listNotes.get(i).getLongitude(), myLatLog.latitude,
						myLatLog.longitude)
						+ "\u00b0";
				// A translucent red box covers the top-left 232 by 120 pixels, with the distance
				// on baseline 40 and the bearing on baseline 80.
				canvas_text.drawRect(0, 0, canvas_text.getWidth() * 3 / 4,
						canvas_text.getHeight() * 3 / 4, paint);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(Color.WHITE);
				canvas_text.drawText(
						Convert.dinhDangData(Convert.convertUnit(distance, pUnit),
								pUnit)
								+ " " + donVi, 0, canvas_text.getHeight() / 4,
						paint);
				canvas_text.drawText(getString(R.string.alpha) + alpha, 0,
						canvas_text.getHeight() / 2, paint);
				markers[j] = mMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(listNotes.get(i).getLatitude(),
										listNotes.get(i).getLongitude()))
						.snippet(listNotes.get(i).getNoiDung())
						.icon(BitmapDescriptorFactory.fromBitmap(bmp))
						.anchor(0, 0));
				polylines[j] = (mMap.addPolyline(new PolylineOptions()
						.add(latLng,
								new LatLng(listNotes.get(i).getLatitude(),
										listNotes.get(i).getLongitude()))
						.width(5).color(Color.RED)));
				j++;
			}
		}
	}

	// Adds a bearing label for each note, a fifth of the way from the current position to the note.
	void addBearing() {
		for (int i = 0; i < itemMemos.size(); i++) {
			// Unlike drawLines, this includes notes with zero longitude and keeps no reference to
			// the markers it adds.
			mMap.addMarker(new MarkerOptions()
					.position(
							getPointBearing(myLatLog.latitude, myLatLog.longitude,
									itemMemos.get(i).getLatitude(), itemMemos
											.get(i).getLongitude()))
					.icon(BitmapDescriptorFactory
							.fromBitmap(drawText(""
									+ getBearingNote(
											itemMemos.get(i).getLatitude(),
											itemMemos.get(i).getLongitude(),
											myLatLog.latitude, myLatLog.longitude))))
					.anchor(0, 0));
		}
	}

	/**
	 * Great-circle midpoint of two points given in degrees, using the second point's components Bx
	 * and By in the spherical formula. For (0, 0) and (0, 90) it gives latitude 0 and longitude
	 * 45.
	 */
	public LatLng midPoint(double lat1, double lon1, double lat2, double lon2) {

		double dLon = Math.toRadians(lon2 - lon1);

		// convert to radians
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		lon1 = Math.toRadians(lon1);

		double Bx = Math.cos(lat2) * Math.cos(dLon);
		double By = Math.cos(lat2) * Math.sin(dLon);
		double lat3 = Math.atan2(
				Math.sin(lat1) + Math.sin(lat2),
				Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By
						* By));
		double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

		System.out.println(Math.toDegrees(lat3) + " " + Math.toDegrees(lon3));
		return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
	}

	/**
	 * 150 by 80 label: a translucent red box over the top-left 112 by 60 pixels, with the text and
	 * a degree sign on baseline 40.
	 */
	private Bitmap drawText(String s) {
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bmp = Bitmap.createBitmap(150, 80, conf);
		Canvas canvas_text = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimension(R.dimen.text_marker));
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.RED);
		paint.setAlpha(100);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas_text.drawRect(0, 0, canvas_text.getWidth() * 3 / 4,
				canvas_text.getHeight() * 3 / 4, paint);
		paint.setColor(Color.WHITE);
		canvas_text.drawText(s + "\u00b0", 0, canvas_text.getHeight() / 2,
				paint);
		return bmp;
	}

	/**
	 * Takes four parts of the first point and one part of the second, so going from latitude 10 to
	 * 15 gives 11. The average is linear in degrees, not along the great circle.
	 */
	LatLng getPointBearing(double x1, double y1, double x2, double y2) {
		double x3 = (4 * x1 + x2) / 5;
		double y3 = (4 * y1 + y2) / 5;
		return new LatLng(x3, y3);
	}

	/**
	 * Bearing in degrees from the origin (xO0, yO0) to the point (x1, y1), both given as latitude
	 * then longitude, rounded to one decimal.
	 */
	private double getBearingNote(double x1, double y1, double xO0, double yO0) {
		float[] result = new float[1];
		Location.distanceBetween(x1, y1, xO0, yO0, result);

		double AB = result[0];
		// so voi truc OX
		double OX;
		float[] result1 = new float[1];
		// OX is the east-west leg: the distance along the origin's latitude between the two
		// longitudes.
		Location.distanceBetween(xO0, y1, xO0, yO0, result1);
		OX = result1[0];
		// goc tao boi OX va Ox
		double acos = Math.acos(Math.min(1, OX / AB));
		double alpha = Math.toDegrees(acos);
		// Each quadrant turns that angle into a bearing. With a 30 degree angle, a note north-east
		// of the origin gives 90 - 30 = 60 and one north-west gives 270 + 30 = 300. A note due west
		// (angle 0) or due south (angle 90) takes the second branch, 270 or 180.
		if (y1 < yO0 && x1 > xO0)
		{
			alpha = 270 + alpha;

		} else if (y1 <= yO0 && x1 <= xO0) {
			alpha = 270 - alpha;
		} else if (y1 > yO0 && x1 < xO0) {
			alpha = 90 + alpha;
		} else
			alpha = 90 - alpha;
		return Convert.Round(alpha, 1);
	}

	private void listen() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galverix.gpsnote.action_location_update");
		// Registered once from onCreate and unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}

	/**
	 * Stores the map and places the note markers, counting located notes into size. The block also
	 * wires the map-type button and marker taps, which need the map.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		if (mMap != null) {
			if (itemMemos == null) {
				Toast.makeText(MapActivity.this, "Oops have 0 marker!",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < itemMemos.size(); i++) {

					marker = new Marker[itemMemos.size()];
					if (itemMemos.get(i).getLongitude() != 0.0) {
						size++;
						marker[i] = mMap.addMarker(new MarkerOptions()
								.position(
										new LatLng(itemMemos.get(i)
												.getLatitude(), itemMemos.get(
												i).getLongitude()))
								.title("Note on " + itemMemos.get(i).getThoiGian())
								.snippet(itemMemos.get(i).getNoiDung())
								.icon(taoBitmapDescriptor(itemMemos.get(i))));
					}
				}
			}

			if (bundle.getBoolean("IsGPSNote")) {
				LatLng latLng = new LatLng(itemMemos.get(0).getLatitude(),
						itemMemos.get(0).getLongitude());
				focusCurrentLocation(latLng, 15f);
			}

			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			btnMap.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					} else if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
						mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					} else if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					} else {
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			});
			mMap.getUiSettings().setCompassEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
			mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					focusCurrentLocation(marker.getPosition(), 17f);
					String title = marker.getSnippet();
					int vitri = getPosition(title, marker.getPosition());
					try {
						if (!marker.equals(myCurrentLocation)) {
							taoPopupUTM(vitri);
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), " " + e,
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
			});
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor, values[0] is the azimuth in degrees. The camera follows it
		// only when the map is ready, a location is known and rotation is on.
		if (mMap != null && myLatLog != null && isRotateEnable) {
			float degree = event.values[0];
			Log.e("value", "" + degree);
			bearingValue = degree;
			updateCamera(degree);

		}
	}

	/**
	 * Moves the camera instantly, keeping the current zoom, centred on the current location with
	 * the given bearing and a 50.5 degree tilt.
	 */
	public void updateCamera(float bearing) {
		CameraPosition currentPlace = new CameraPosition.Builder()
				.target(myLatLog).bearing(bearing).tilt(50.5f)
				.zoom(mMap.getCameraPosition().zoom).build();

		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	CheckBox cbRotate;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning rotation off recentres on the current location at zoom 17 through
		// focusCurrentLocation, which also resets bearing and tilt; the background colour shows
		// the state.
		isRotateEnable = isChecked;
		if (!isChecked) {
			bearingValue = 0;
			cbRotate.setBackgroundColor(getResources().getColor(
					R.color.tr));
			if (myLatLog != null) {
				focusCurrentLocation(myLatLog, 17f);
			}
		} else {

			cbRotate.setBackgroundColor(getResources().getColor(
					R.color.tr_select));
		}
	}
}
