/*
 * Hosts the grid settings screen, where a radio group swaps either QuickSetupFragment or
 * LocalSetupFragment into one container under a shared tag. Choosing the custom option also writes
 * use_fastconfig as false to the shared preferences. The starting option is taken from that
 * preference, which defaults to true here. Activity results are passed on to LocalSetupFragment
 * when it is the current fragment.
 */
package com.galverix.geopro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galverix.gps.note.R;

public class SettingsActivity extends FragmentActivity {

	public static final int REQUEST_CODE = 1221;
	public static final String FILE_PATH = "file_path";
	public static final String NEW_NAME = "new_name";
	/**
	 * Intent extra that QuickSetupFragment reads to label its button as import.
	 */
	public static final String FOR_IMPORT = "for_import";
	

	private final String GRID_SETTING_TAG = "grid_setting_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		RadioGroup grid_type = (RadioGroup) findViewById(R.id.grid_type);

		grid_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Removes the current fragment before the replacement is added under the
						// same tag.
						Fragment f = getSupportFragmentManager().findFragmentByTag(GRID_SETTING_TAG);

						if (f != null) {
							getSupportFragmentManager().beginTransaction().remove(f).commit();
						}

						if (checkedId == R.id.opt_fastconfig) {
							getSupportFragmentManager().beginTransaction().replace(R.id.grid_setting, new QuickSetupFragment(), GRID_SETTING_TAG).commit();
						} else if (checkedId == R.id.opt_customconfig) {
							getSupportFragmentManager().beginTransaction().replace(R.id.grid_setting, new LocalSetupFragment(), GRID_SETTING_TAG).commit();

							
							SharedPreferences settings = getSharedPreferences(
									"MyPrefsFile", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// Only the custom option writes this flag; the quick option leaves it
							// for QuickSetupFragment to set when its choice is saved.
							editor.putBoolean("use_fastconfig", false);
							editor.commit();
						}
					}
				});

		boolean fast = getSharedPreferences(
				"MyPrefsFile", MODE_PRIVATE).getBoolean("use_fastconfig", true);

		// Checking a button fires the listener above, which inserts the first fragment. With no
		// stored flag this shows quick setup, but QuickSetupFragment restores nothing because it
		// reads the same flag with a default of false.
		if (fast) {
			RadioButton b = (RadioButton) grid_type.findViewById(R.id.opt_fastconfig);

			b.setChecked(true);
		} else {
			RadioButton b = (RadioButton) grid_type.findViewById(R.id.opt_customconfig);

			b.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Fragment f = getSupportFragmentManager().findFragmentByTag(GRID_SETTING_TAG);

		// QuickSetupFragment never receives these results.
		if (f != null && f instanceof LocalSetupFragment) {
			((LocalSetupFragment) f).onActivityResult(requestCode, resultCode, data);
		}
	}
}
