/*
 * Lets the user edit the a and f values of an ElipsoidDTO and store them, working like the datum
 * screen: reset fills both fields from the ElipsoidDTO inside the user-defined record, and
 * handleApply parses both into the object from CommonUtils.loadElipsoid, names it "-Other-", saves
 * it and returns RESULT_OK.
 */
package com.galridor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.gps.note.R;
import com.galridor.model.ElipsoidDTO;
import com.galridor.model.HequychieuNguoidungDTO;
import com.galridor.utils.CommonUtils;

public class HequychieuNguoidungElipsoidActivity extends Activity {	
	EditText elipsoida;
	EditText elipsoidf;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hequychieu_nguoidung_elipsoid);
        
        elipsoida = (EditText) findViewById(R.id.elipsoida);
        elipsoidf = (EditText) findViewById(R.id.elipsoidf);
        
        reset();        
    }
      
    
    public void handleReset(View v) {
    	reset();
    }
    
    public void handleApply(View v) {
    	try {
    	ElipsoidDTO hqc = CommonUtils.loadElipsoid(this);
    	// Both values are parsed before saveElipsoid, so a bad entry in either field goes to the
    	// alert and leaves the stored ElipsoidDTO unchanged.
    	hqc.seta(Float.parseFloat(elipsoida.getText().toString()));
    	hqc.setf(Float.parseFloat(elipsoidf.getText().toString()));
    	hqc.setname("-Other-");
    	 	    	
    	CommonUtils.saveElipsoid(this, hqc);           	    	
    	setResult(RESULT_OK,getIntent());
    	finish();
    	}catch(Exception ex) {
    		CommonUtils.alertNhapSoLieu(this);
    	}
    }
    
    private void reset(){    	
    	HequychieuNguoidungDTO hqc = CommonUtils.loadHequychieuNguoidung(this);
    	elipsoida.setText(Double.toString(hqc.getElipsoid().geta()));
    	elipsoidf.setText(Double.toString(hqc.getElipsoid().getf()));
    }
   
}
