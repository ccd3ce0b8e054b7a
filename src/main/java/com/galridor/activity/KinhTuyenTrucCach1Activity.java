/*
 * Edits a value kept as three strings, kinhtuyentrucDo, kinhtuyentrucPhut and kinhtuyentrucGiay,
 * in the private SharedPreferences file "MyPrefsFile". reset shows the stored strings, falling
 * back to 105, 0 and 0, and handleApply checks them and writes them back before closing with
 * RESULT_OK.
 */
package com.galridor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galverix.gps.note.R;
import com.galridor.utils.CommonUtils;

public class KinhTuyenTrucCach1Activity extends Activity {
	EditText etDo;
	EditText etPhut;
	EditText etGiay;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.kinh_tuyen_truc_cach1);
        
        etDo = (EditText) findViewById(R.id.edtPhuongVi1);
        etPhut = (EditText) findViewById(R.id.edtPhuongVi2);
        etGiay = (EditText) findViewById(R.id.edtPhuongVi3);
        
        reset();
    }
    
    private void reset() {
    	SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

    	String sDo   = settings.getString("kinhtuyentrucDo", "105");     	
    	String sPhut = settings.getString("kinhtuyentrucPhut",    "0");
    	String sGiay = settings.getString("kinhtuyentrucGiay", "0");
        
        etDo.setText(sDo);
        etPhut.setText(sPhut);
        etGiay.setText(sGiay);
       
    }
    
    public void handleReset(View v) {
      	 reset();
    }
    
    public void handleApply(View v) {
    	 SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
    	 SharedPreferences.Editor editor = settings.edit();
    	 
    	 try {
    		 // The first two fields must also pass Integer.parseInt below, so "12.5" passes this
    		 // check but still throws and shows the generic alert; only the third may hold a
    		 // fraction.
    		 Double.parseDouble(etDo.getText().toString());
    		 Double.parseDouble(etPhut.getText().toString());
    		 Double.parseDouble(etGiay.getText().toString());
    		 
    		 // Nothing is saved and the screen stays open unless alertNhapSoLieuPhamViKTT returns
    		 // true.
    		 if(CommonUtils.alertNhapSoLieuPhamViKTT(Integer.parseInt(etDo.getText().toString()), Integer.parseInt(etPhut.getText().toString()), Double.parseDouble(etGiay.getText().toString()), this)){ 		 
		    	 // The raw text is stored, not the parsed number, so "05" is saved as "05".
		    	 editor.putString("kinhtuyentrucDo", etDo.getText().toString());
		    	 editor.putString("kinhtuyentrucPhut", etPhut.getText().toString());
		    	 editor.putString("kinhtuyentrucGiay", etGiay.getText().toString());
		    	 
		    	 // commit writes synchronously, so the values are stored before the screen closes.
		    	 editor.commit();
      		  
		    	 setResult(RESULT_OK,getIntent());
		    	 finish();
    		 }
    	 } catch (Exception ex){
    		 CommonUtils.alertNhapSoLieu(this);
    	 }      	
    }
}
