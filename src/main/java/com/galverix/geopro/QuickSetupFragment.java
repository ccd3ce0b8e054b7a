/*
 * Runs a three-step picker over bundled asset folders: step 1 picks a folder under the
 * "fastconfig" root, step 2 a folder inside it, and step 3 one config line read from the files in
 * the step 2 folder. Choosing the "extends" folder in step 1 skips step 2, so step 3 reads
 * straight from that folder. The current choices live in fStep1, fStep2 and config; each update
 * method resets the later steps through clearStep, which also hides the OK button until a config
 * line is chosen again. OK writes the choice to the "MyPrefsFile" preferences, converts the line
 * into a local setup and then closes the activity, either at once or after selectDatumHandler gets
 * a message. On creation the saved folder path and line are restored.
 */
package com.galverix.geopro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.gps.note.R;
import com.galridor.model.AssetFile;
import com.galridor.model.ConfigLine;
import com.galridor.model.DatumDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickSetupFragment extends Fragment {
	
	/**
	 * Folder name that makes the picker skip step 2.
	 */
	private final String EXTENDS_FOLDER = "extends";
	/**
	 * Root of the asset tree that step 1 lists.
	 */
	private final AssetFile root_file = new AssetFile("fastconfig", null);
	
	private TextView step3_l;
	private Button btn_ok;
	
	private TextView[] step_v = new TextView[3];
	private LinearLayout[] step_block = new LinearLayout[3];
	private ImageView[] hand = new ImageView[3];
	
	/**
	 * Folder chosen in step 1; null until chosen or after clearStep(0).
	 */
	private AssetFile fStep1;
	/**
	 * Folder whose files step 3 reads; after the "extends" folder is picked in step 1 it is the
	 * same object as fStep1.
	 */
	private AssetFile fStep2;
	/**
	 * Line chosen in step 3; set to null by any clearStep, and the OK button is only shown while
	 * it is set.
	 */
	private ConfigLine config;
	/**
	 * Filled during conversion in saveConfig and read by index in selectDatumHandler.
	 */
	List<DatumDTO> listDatum=new ArrayList<DatumDTO>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_quicksetup, container, false);
		initView(v);
		
		loadSavedConfig();
		
		return v;
	}
	
	/**
	 * Restores the saved choice only when use_fastconfig is true and both the path and the line
	 * are present; otherwise every step is reset and step 1 gets the pointer.
	 */
	private void loadSavedConfig() {
		SharedPreferences settings = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		
		boolean fast = settings.getBoolean("use_fastconfig", false);
		String path = settings.getString("fast_config_path", null);
		String line = settings.getString("fast_config_line", null);
		
		if (fast && path != null && line != null) {
			// A three-segment path such as a/b/c restores b as step 1 and c as step 2. A
			// two-segment path restores step 1 only when its second segment is "extends". A path
			// of any other length restores only the config line.
			String[] s = path.split("/");
			
			if (s.length == 3) {
				updateStep1(root_file.getChild(s[1]));
				// Must follow updateStep1, which sets the fStep1 used here.
				updateStep2(fStep1.getChild(s[2]));
			} else if (s.length == 2 && s[1].equals(EXTENDS_FOLDER)) {
				updateStep1(root_file.getChild(s[1]));
			}
			
			// Runs last because updateStep1 and updateStep2 call clearStep(2), which would discard
			// config and hide the OK button again.
			updateConfig(new ConfigLine(line));
		} else {
			clearStep(0);
			clearStep(1);
			clearStep(2);
			focusStep(0);
		}
	}
	
	private void initView(View v) {
		step_v[0]= (TextView) v.findViewById(R.id.stop1_v);
		step_v[1] = (TextView) v.findViewById(R.id.stop2_v);
		step_v[2] = (TextView) v.findViewById(R.id.stop3_v);
		step3_l = (TextView) v.findViewById(R.id.step3_l);
		
		step_block[0] = (LinearLayout) v.findViewById(R.id.step1_block);
		step_block[1] = (LinearLayout) v.findViewById(R.id.step2_block);
		step_block[2] = (LinearLayout) v.findViewById(R.id.step3_block);
		
		hand[0] = (ImageView) v.findViewById(R.id.hand1);
		hand[1] = (ImageView) v.findViewById(R.id.hand2);
		hand[2] = (ImageView) v.findViewById(R.id.hand3);
		
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		
		// The button reads "import" when the activity was started with FOR_IMPORT set.
		boolean forImport = getActivity().getIntent().getBooleanExtra(SettingsActivity.FOR_IMPORT, false);
		btn_ok.setText(forImport ? getString(R.string.import_m) : getString(android.R.string.ok));
		
		// Index 0 is the left compound drawable. It is scaled to half the button's layout height,
		// so an 80 px height gives a 40x40 icon.
		Drawable d = btn_ok.getCompoundDrawables()[0];
		
		if (d != null) {
			int s = btn_ok.getLayoutParams().height;
			
			d.setBounds(0, 0, s / 2, s / 2);
			
			btn_ok.setCompoundDrawables(d, null, null, null);
		}
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveConfig(selectDatumHandler);
			}
		});
		
		step_v[0].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lists the asset entries under the root and offers them in a dialog; a pick
				// restarts the flow from step 1.
				String[] childs = getChilds(root_file);
				
				List<AssetFile> lfs = root_file.getChilds(childs);
				
				new SimpleListDialog<AssetFile>(getActivity())
						.setDisplayable(new SimpleListDialog.Displayable<AssetFile>() {
							
							@Override
							public String getDisplay(AssetFile obj) {
								return obj.getDisplayName();
							}
						})
						.setOnSelectListener(new SimpleListDialog.OnSelectListener<AssetFile>() {
					
					@Override
					public void onSelect(AssetFile obj) {
						updateStep1(obj);
					}
				}).show(getString(R.string.step_1), lfs);
			}
		});
		
		step_v[1].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until step 1 has a folder.
				if (fStep1 != null) {
					String[] childs = getChilds(fStep1);
					
					List<AssetFile> lfs = fStep1.getChilds(childs);
					
					new SimpleListDialog<AssetFile>(getActivity())
							.setDisplayable(new SimpleListDialog.Displayable<AssetFile>() {
								
								@Override
								public String getDisplay(AssetFile obj) {
									return obj.getDisplayName();
								}
							})
							.setOnSelectListener(new SimpleListDialog.OnSelectListener<AssetFile>() {
						
						@Override
						public void onSelect(AssetFile obj) {
							updateStep2(obj);
						}
					}).show(getString(R.string.step_2), lfs);
				}
			}
		});
		
		step_v[2].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fStep2 != null) {
					List<ConfigLine> items = new ArrayList<ConfigLine>();
					
					// Every file in the step 2 folder is parsed, and the lines are merged into one
					// list, in file order.
					String[] childs = getChilds(fStep2);
					
					for (String s : childs) {
						List<ConfigLine> tmp = FileUtil.readConfigFile(getActivity(), fStep2.getChild(s).getPath());
						
						items.addAll(tmp);
					}
					
					new ConfigProjectDialog(getActivity())
							.setOnSelect(new ConfigProjectDialog.OnSelectListener() {
						
						@Override
						public void onSelect(ConfigLine c) {
							updateConfig(c);
						}
					}).show(getString(fStep1.getName().equals(EXTENDS_FOLDER) ? R.string.step_2 : R.string.step_3), items);
				}
			}
		});
	}

	/**
	 * Any failure while listing assets gives an empty array, so the dialogs open with no entries.
	 */
	private String[] getChilds(AssetFile af) {
		String[] ss;
		
		try {
			ss = getActivity().getResources().getAssets().list(af.getPath());
		} catch (Exception e) {
			ss = new String[0];
		}
		
		return ss;
	}
	
	private void updateStep1(AssetFile f) {
		fStep1 = f;
		
		step_v[0].setText(f.getDisplayName());
		
		if (f.getName().equals(EXTENDS_FOLDER)) {
			// Step 3 then reads the config files directly from the step 1 folder.
			fStep2 = fStep1;
			
			// Hides the step 2 block and relabels step 3 as step 2.
			hideStep();
			
			clearStep(2);
			
			focusStep(2);
		} else {
			showStep();
			
			clearStep(1);
			clearStep(2);
			
			focusStep(1);
		}
	}
	
	/**
	 * Only the step 3 text and config are reset, so the step 1 folder stays.
	 */
	private void updateStep2(AssetFile f) {
		fStep2 = f;
		
		step_v[1].setText(fStep2.getDisplayName());
		
		clearStep(2);
		
		focusStep(2);
	}
	
	private void updateConfig(ConfigLine c) {
		config = c;
		
		step_v[2].setText(config.getName());
		
		// -1 is outside 0..2, so all pointers stay hidden once the chain is complete.
		focusStep(-1);
		
		btn_ok.setEnabled(true);
		btn_ok.setVisibility(View.VISIBLE);
	}
	
	private void showStep() {
		step3_l.setText(getString(R.string.step_3));
		
		step_block[1].setVisibility(View.VISIBLE);
	}
	
	private void hideStep() {
		step3_l.setText(getString(R.string.step_2));
		
		step_block[1].setVisibility(View.GONE);
	}
	
	/**
	 * Shows the pointer next to step i and hides the others; any index outside 0..2 hides all of
	 * them.
	 */
	private void focusStep(int i) {
		hand[0].setVisibility(View.INVISIBLE);
		hand[1].setVisibility(View.INVISIBLE);
		hand[2].setVisibility(View.INVISIBLE);
		
		if (i >= 0 && i < 3) {
			hand[i].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Resets only the text of step i, but any valid index also drops config and disables OK.
	 * Clearing step 0 drops both folders, step 1 drops only fStep2, and step 2 drops only config.
	 */
	private void clearStep(int i) {
		if (i >= 0 && i < 3) {
			btn_ok.setEnabled(false);
			btn_ok.setVisibility(View.INVISIBLE);
			
			step_v[i].setText(getString(R.string.no_selected));
			
			config = null;
			
			if (i == 0) {
				fStep1 = null;
				fStep2 = null;
			} else if (i == 1) {
				fStep2 = null;
			}
		}
	}
	
	private void handleClose() {
		// Returns the activity's own starting intent, with its extras, as the RESULT_OK data.
		Intent i=getActivity().getIntent();
		
		getActivity().setResult(Activity.RESULT_OK, i);
		getActivity().finish();
	}
	
	private void saveConfig(final Handler hl) {
		// Without a chosen line the click does nothing.
		if (config != null) {
			SharedPreferences settings = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putBoolean("use_fastconfig", true);
			editor.putString("fast_config_path", fStep2.getPath());
			editor.putString("fast_config_line", config.getLine());
			
			// commit writes synchronously, so the preferences are stored before the conversion
			// below runs.
			editor.commit();
			
			// The screen closes at once only when the resolved datum's m is not Float.MAX_VALUE.
			// Otherwise it stays open until selectDatumHandler gets a message.
			LocalSetupDTO ls=ConverterUtils.convertLineToLocalSetup(getActivity(), config.getLine(),hl,listDatum);
			CommonUtils.saveLocalSetup(getActivity(), ls);
			if(ls!=null && ls.getHequychieuNguoidung()!=null && ls.getHequychieuNguoidung().getDatum()!=null && 
					ls.getHequychieuNguoidung().getDatum().getm()!=Float.MAX_VALUE){
				
			handleClose();
				
			}
			// The toast is shown whether or not the screen closes here.
			Toast.makeText(getActivity(), "Data saved!", Toast.LENGTH_LONG).show();
			
		}
	}
	
	// Receives the index of the datum chosen by the user, stores it and closes the screen
	private Handler selectDatumHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(listDatum!=null){
				// msg.arg1 is an index into listDatum, which convertLineToLocalSetup filled.
				DatumDTO datumSelected=listDatum.get(msg.arg1);
				CommonUtils.saveDatum(getActivity(), datumSelected);
			}
			// Closes even when listDatum is null and no datum was stored.
			handleClose();
			return true;
		}
	});
}
