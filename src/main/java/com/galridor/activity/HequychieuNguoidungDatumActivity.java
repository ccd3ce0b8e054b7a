/*
 * Lets the user edit the seven parameters dx, dy, dz, wx, wy, wz and m of a datum and store them.
 * onCreate binds the seven fields and then calls reset, which fills them from the datum inside the
 * record returned by CommonUtils.loadHequychieuNguoidung. handleApply parses every field into the
 * DatumDTO from CommonUtils.loadDatum, names it "-Other-", saves it and closes with RESULT_OK,
 * while handleReset reloads the fields.
 */
package com.galridor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.gps.note.R;
import com.galridor.model.DatumDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.utils.CommonUtils;

public class HequychieuNguoidungDatumActivity extends Activity {
	EditText datumdx;
	EditText datumdy;
	EditText datumdz;
	EditText datumwx;
	EditText datumwy;
	EditText datumwz;
	EditText datumm;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hequychieu_nguoidung_datum);
        datumdx = (EditText) findViewById(R.id.datumdx) ;        
        datumdy = (EditText) findViewById(R.id.datumdy);
        datumdz = (EditText) findViewById(R.id.datumdz);
        datumwx = (EditText) findViewById(R.id.datumwx);
        datumwy = (EditText) findViewById(R.id.datumwy);
        datumwz = (EditText) findViewById(R.id.datumwz);
        datumm = (EditText) findViewById(R.id.datumm);
        
        // Must run after the findViewById calls above, since reset writes into those fields.
        reset();
    }
   
    
    public void handleReset(View v) {
    	reset();
    }
    
    public void handleApply(View v) {
    	// Any field that is empty or not a number makes Float.parseFloat throw, so control jumps
    	// to the alert before saveDatum and nothing is stored; for example dx "1.5" with dy ""
    	// saves nothing.
    	try {
    	DatumDTO hqc = CommonUtils.loadDatum(this);
    	hqc.setdx(Float.parseFloat(datumdx.getText().toString()));
    	hqc.setdy(Float.parseFloat(datumdy.getText().toString()));
    	hqc.setdz(Float.parseFloat(datumdz.getText().toString()));
    	hqc.setwx(Float.parseFloat(datumwx.getText().toString()));
    	hqc.setwy(Float.parseFloat(datumwy.getText().toString()));
    	hqc.setwz(Float.parseFloat(datumwz.getText().toString()));
    	hqc.setm(Float.parseFloat(datumm.getText().toString()));
    	hqc.setname("-Other-");
    	
    	
    	
    	CommonUtils.saveDatum(this, hqc);           	
    	
    	// The caller gets back its own launching intent, with no extras added.
    	setResult(RESULT_OK,getIntent());
    	finish();
    	}catch(Exception ex) {
    		CommonUtils.alertNhapSoLieu(this);
    	}
    }
    
    private void reset(){
    	HequychieuNguoidungDTO hqc = CommonUtils.loadHequychieuNguoidung(this);
    	datumdx.setText(Double.toString(hqc.getDatum().getdx()));
    	datumdy.setText(Double.toString(hqc.getDatum().getdy()));
    	datumdz.setText(Double.toString(hqc.getDatum().getdz()));
    	datumwx.setText(Double.toString(hqc.getDatum().getwx()));
    	datumwy.setText(Double.toString(hqc.getDatum().getwy()));
    	datumwz.setText(Double.toString(hqc.getDatum().getwz())); 
    	datumm.setText(Double.toString(hqc.getDatum().getm())); 	
    }
   
}
