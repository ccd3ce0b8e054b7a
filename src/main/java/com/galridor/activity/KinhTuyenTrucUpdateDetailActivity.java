package com.galridor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.gps.note.R;
import com.galridor.model.GocDTO;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.utils.CommonUtils;

/**
 * Edits the central meridian given as "kttold". Apply returns the launching intent with the
 * edited item added as "kttnew", so the caller knows which entry it replaces.
 */
public class KinhTuyenTrucUpdateDetailActivity extends Activity {
	EditText etNationalName;
	EditText etProvinceName;
	EditText etDo;
	EditText etPhut;
	EditText etGiay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kinh_tuyen_truc_update_detail);
		
		etNationalName = (EditText) findViewById(R.id.edtNationalName);
		etProvinceName = (EditText) findViewById(R.id.edtProvinceName);
		etDo = (EditText) findViewById(R.id.edtDo);
		etPhut = (EditText) findViewById(R.id.edtPhut);
		etGiay = (EditText) findViewById(R.id.edtGiay);
		
		reset();
	}
	
	private void reset() {
		KinhTuyenTrucDTO ktt = (KinhTuyenTrucDTO) getIntent().getSerializableExtra("kttold");
		
		etNationalName.setText(ktt.getNationalName());
		etProvinceName.setText(ktt.getProvinceName());
		etDo.setText(Integer.toString(ktt.getKinhtuyentruc().getDoGoc()));
		etPhut.setText(Integer.toString(ktt.getKinhtuyentruc().getPhut()));
		etGiay.setText(Double.toString(ktt.getKinhtuyentruc().getGiay()));
	}
	
	public void handleReset(View v) {
		reset();
	}
	
	/**
	 * A field that does not parse shows the number alert, an angle out of range its own alert;
	 * either way nothing is returned and the screen stays open.
	 */
	public void handleApply(View v) {
		try {
			int doGoc = Integer.parseInt(etDo.getText().toString());
			int phut = Integer.parseInt(etPhut.getText().toString());
			double giay = Double.parseDouble(etGiay.getText().toString());
			
			if (CommonUtils.alertNhapSoLieuPhamViKTT(doGoc, phut, giay, this)) {
				Intent intent = getIntent();
				intent.putExtra("kttnew", new KinhTuyenTrucDTO(etNationalName.getText().toString(),
						etProvinceName.getText().toString(), new GocDTO(doGoc, phut, giay)));
				
				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception ex) {
			CommonUtils.alertNhapSoLieu(this);
		}
	}
}
