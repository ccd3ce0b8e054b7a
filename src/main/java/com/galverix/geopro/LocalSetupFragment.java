/*
 * Shows the custom coordinate setup in force (datum, ellipsoid, central meridian and projection
 * zone) as four tappable lines, with the saved central meridians listed below. Each tap opens an
 * editor with its own request code, or a small choice dialog for the zone. onActivityResult saves
 * what only this fragment handles, the zone's scale factor and an edited meridian, and then
 * redraws. Every refresh reloads the setup through CommonUtils instead of keeping a copy, so the
 * lines show what was last saved. The list adapter is given refreshHandler so it can ask for a
 * reload.
 */
package com.galverix.geopro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galverix.gps.note.R;
import com.galridor.activity.HequychieuNguoidungDatumActivity;
import com.galridor.activity.HequychieuNguoidungElipsoidActivity;
import com.galridor.activity.InputSimpleActivity;
import com.galridor.activity.KinhTuyenTrucAdapter;
import com.galridor.activity.KinhTuyenTrucCach1Activity;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The custom setup: shows the setup in force, opens its editors and lists the saved central
 * meridians. The editors are started from the Activity, which forwards their results here.
 */
public class LocalSetupFragment extends Fragment {
	
	/**
	 * These codes must differ from each other and from REQUEST_KTT_DETAIL, because
	 * onActivityResult tells results apart only by request code.
	 */
	private static final int REQUEST_DATUM = 1011;
	private static final int REQUEST_ELIPSOID = 1012;
	private static final int REQUEST_KINHTUYENTRUC = 1013;
	private static final int REQUEST_MUICHIEU = 1014;
	// The code KinhTuyenTrucAdapter starts the detail editor with.
	public static final int REQUEST_KTT_DETAIL = 1010;
	/**
	 * The same extra key carries the current scale factor to InputSimpleActivity and brings the
	 * entered one back.
	 */
	private static final String SOKHAC = "com.galridor.compass.activity.elipsoit.sokhac";
	
	private TextView txt_datum;
	private TextView txt_elipsoid;
	private TextView txt_kinhtuyentruc;
	private TextView txt_muichieu;
	private ListView list_ktt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_localsetup, container, false);
		
		txt_datum = (TextView) v.findViewById(R.id.txt_datum);
		txt_elipsoid = (TextView) v.findViewById(R.id.txt_elipsoid);
		txt_kinhtuyentruc = (TextView) v.findViewById(R.id.txt_kinhtuyentruc);
		txt_muichieu = (TextView) v.findViewById(R.id.txt_muichieu);
		list_ktt = (ListView) v.findViewById(R.id.list_ktt);
		
		txt_datum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Activity starts the editor, not this fragment, so the plain request code is
				// what the Activity receives.
				getActivity().startActivityForResult(new Intent(getActivity(), HequychieuNguoidungDatumActivity.class), REQUEST_DATUM);
			}
		});
		
		txt_elipsoid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivityForResult(new Intent(getActivity(), HequychieuNguoidungElipsoidActivity.class), REQUEST_ELIPSOID);
			}
		});
		
		txt_kinhtuyentruc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivityForResult(new Intent(getActivity(), KinhTuyenTrucCach1Activity.class), REQUEST_KINHTUYENTRUC);
			}
		});
		
		txt_muichieu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseMuichieu();
			}
		});
		
		// Both run only after the fields above are bound, because both write into those views.
		showSetup();
		loadList();
		
		return v;
	}
	
	/**
	 * Reads the saved setup on every call, since any of the editors may have changed it.
	 */
	private void showSetup() {
		LocalSetupDTO ls = CommonUtils.loadLocalSetup(getActivity());
		ElipsoidDTO e = ls.getHequychieuNguoidung().getElipsoid();
		String m = ls.getMuichieu();
		
		txt_datum.setText(getString(R.string.datum) + ": " + ls.getHequychieuNguoidung().getDatum());
		txt_elipsoid.setText(getString(R.string.elipsoid) + ": " + e.getname() + " (a=" + e.geta() + ", 1/f=" + e.getf() + ")");
		txt_kinhtuyentruc.setText(getString(R.string.kinhtuyentruc) + ": " + ls.getKinhtuyentruc());
		// A zone of "3" or "6" shows as degrees, e.g. "6°". Any other value is a scale factor,
		// e.g. "0.9998" shows as the scale-factor label followed by 0.9998.
		txt_muichieu.setText(getString(R.string.muichieu) + ": " + (m.equals("3") || m.equals("6") ? m + getString(R.string.symbolDo) : getString(R.string.scalereducefactor) + " " + m));
	}
	
	private void loadList() {
		// Builds a new adapter from the list as saved each time, so a reload never reuses stale
		// rows.
		list_ktt.setAdapter(new KinhTuyenTrucAdapter(getActivity(), R.layout.kinhtuyentruc_item,
				CommonUtils.loadKinhTuyenTrucList(getActivity()), refreshHandler));
	}
	
	/**
	 * 3° and 6° are saved at once; the other zone asks for its scale factor, starting from the
	 * current one.
	 */
	private void chooseMuichieu() {
		// onSelect tells the third entry apart by its text, so that text must differ from the
		// first two.
		final List<String> items = Arrays.asList("3" + getString(R.string.symbolDo), "6" + getString(R.string.symbolDo), getString(R.string.muichieukhac));
		
		new SimpleListDialog<String>(getActivity())
				.setOnSelectListener(new SimpleListDialog.OnSelectListener<String>() {
			
			@Override
			public void onSelect(String obj) {
				if (obj.equals(items.get(2))) {
					String m = CommonUtils.loadLocalSetup(getActivity()).getMuichieu();
					
					Intent i = new Intent(getActivity(), InputSimpleActivity.class);
					// Prefills the editor with the factor in force. Zone "3" gives 0.9999 and "6"
					// gives 0.9996. Otherwise the saved value is already the factor, e.g. "0.9998"
					// parses to 0.9998f.
					i.putExtra(SOKHAC, m.equals("3") ? 0.9999f : m.equals("6") ? 0.9996f : Float.parseFloat(m));
					
					getActivity().startActivityForResult(i, REQUEST_MUICHIEU);
				} else {
					// Keeps only the first character, "3" or "6", and drops the degree sign.
					saveMuichieu(obj.substring(0, 1));
				}
			}
		}).show(getString(R.string.muichieu), items);
	}
	
	private void saveMuichieu(String m) {
		LocalSetupDTO ls = CommonUtils.loadLocalSetup(getActivity());
		ls.setMuichieu(m);
		CommonUtils.saveLocalSetup(getActivity(), ls);
		
		showSetup();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		if (requestCode == REQUEST_MUICHIEU) {
			// Saved as Float.toString text, e.g. 0.9997f becomes "0.9997", which showSetup shows
			// as a scale factor. If the extra is missing, "0.0" is saved.
			saveMuichieu(Float.toString(data.getFloatExtra(SOKHAC, 0)));
		} else if (requestCode == REQUEST_KTT_DETAIL) {
			KinhTuyenTrucDTO old = (KinhTuyenTrucDTO) data.getSerializableExtra("kttold");
			KinhTuyenTrucDTO ktt = (KinhTuyenTrucDTO) data.getSerializableExtra("kttnew");
			
			// The extra is a copy, so the old entry is found by its names and meridian.
			List<KinhTuyenTrucDTO> list = CommonUtils.loadKinhTuyenTrucList(getActivity());
			
			for (int i = 0; i < list.size(); i++) {
				KinhTuyenTrucDTO k = list.get(i);
				
				// The decimal angles must match exactly. If no entry matches, the list is saved
				// unchanged, but the setup below still takes the new meridian.
				if (k.getNationalName().equals(old.getNationalName()) && k.getProvinceName().equals(old.getProvinceName())
						&& k.getKinhtuyentruc().toDecimal() == old.getKinhtuyentruc().toDecimal()) {
					list.set(i, ktt);
					break;
				}
			}
			
			CommonUtils.saveKinhTuyenTrucList(getActivity(), list);
			
			LocalSetupDTO ls = CommonUtils.loadLocalSetup(getActivity());
			// The edited meridian becomes the one in force.
			ls.setKinhtuyentruc(ktt.getKinhtuyentruc());
			CommonUtils.saveLocalSetup(getActivity(), ls);
			
			// Both the list and the setup have changed, so both views are redrawn.
			loadList();
			showSetup();
		} else {
			// The datum, ellipsoid and central meridian editors have saved their values already.
			showSetup();
		}
	}
	
	// Told by CommonUtils.callRemoveKtt once a meridian is deleted.
	private Handler refreshHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			loadList();
			return true;
		}
	});
}
