/*
 * Popup that asks for one decimal number, prefills it from the float extra
 * "com.galridor.compass.activity.elipsoit.sokhac" of the launching intent, and on apply returns
 * the value under that same key with RESULT_OK.
 */
package com.galridor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galverix.gps.note.R;
import com.galridor.utils.CommonUtils;

public class InputSimpleActivity extends Activity {        
            	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input_simple_popup);

		TextView tvTitle = (TextView) findViewById(R.id.titlePopup);
		tvTitle.setText(getString(R.string.muichieukhac));
		
		TextView tvValueName = (TextView) findViewById(R.id.valueName);
		tvValueName.setText(getString(R.string.scalereducefactor));

		reset();
	}

	public void handleReset(View v) {
		reset();
	}

	private void reset() {
		// Get reference of widgets from XML layout
		EditText et = (EditText) findViewById(R.id.valueInput) ;
		
		// Number input with the decimal flag but no signed flag, so the keyboard offers no minus
		// sign.
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		 // If the intent has no extras, getExtras returns null and the exception is only printed,
		 // leaving the field as it was.
		 try {
			 float sokhac = getIntent().getExtras().getFloat("com.galridor.compass.activity.elipsoit.sokhac");
			 et.setText(Float.toString(sokhac));
		 } catch (Exception ex){
			 System.out.println(ex.toString());
		 }
		
	}

	public void handleApply(View v) {
		try {
			EditText valueInput = (EditText) findViewById(R.id.valueInput);

			Intent intent = new Intent();
			float muichieu = Float.parseFloat(valueInput.getText().toString());
			
			// Bounds are inclusive: 0 and 5 are accepted, while 5.1 gets the range alert and the
			// popup stays open.
			if (muichieu < 0 || muichieu > 5) {
				CommonUtils.alertNhapSoLieuPhamVi(this);
			} else {
			intent.putExtra("com.galridor.compass.activity.elipsoit.sokhac", muichieu);
			setResult(RESULT_OK, intent);
			finish();
			}
		} catch (Exception ex) {
			CommonUtils.alertNhapSoLieu(this);
		}
	}

}
