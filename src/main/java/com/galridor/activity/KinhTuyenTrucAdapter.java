/*
 * Builds one list row per KinhTuyenTrucDTO, showing its national and province names. Tapping the
 * row opens KinhTuyenTrucUpdateDetailActivity for a result with the item as the "kttold" extra,
 * and the delete button passes the item, context, handler and the backing list to
 * CommonUtils.callRemoveKtt. The same list object is given to ArrayAdapter and kept in items, and
 * getView reads its rows from items.
 */
package com.galridor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galverix.geopro.LocalSetupFragment;
import com.galverix.gps.note.R;
import com.galridor.model.KinhTuyenTrucDTO;
import com.galridor.utils.CommonUtils;

import java.util.List;

public class KinhTuyenTrucAdapter extends ArrayAdapter<KinhTuyenTrucDTO> {
    private Handler deleteHandler;
	
    private List<KinhTuyenTrucDTO> items;
    private Context context;
    public KinhTuyenTrucDTO pointSelected;
    
    public List<KinhTuyenTrucDTO> getItems() {
		return items;
	}

	/**
	 * Replaces only this field; ArrayAdapter keeps the list passed to the constructor and counts
	 * rows from it, while getView reads rows from the new one.
	 */
	public void setItems(List<KinhTuyenTrucDTO> items) {
		this.items = items;
	}	
	
    public KinhTuyenTrucAdapter(Context context, int textViewResourceId, List<KinhTuyenTrucDTO> items, Handler hl) {
    	super(context, textViewResourceId, items);
        this.items = items;   
        this.context = context;
        deleteHandler = hl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Views are inflated only when none is recycled; the listeners below are set again on
            // every call so a reused row acts on its current item.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.kinhtuyentruc_item, null);
            }
            final KinhTuyenTrucDTO ktt = items.get(position);
            if (ktt != null) {
            	LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linear_item);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                	   public void onClick(View v) {
                		   showProperties(ktt);
                	   }
            	});
                
                TextView nationalName = (TextView) v.findViewById(R.id.national_name);
                nationalName.setText(ktt.getNationalName());
                
                TextView provinceName = (TextView) v.findViewById(R.id.province_name);
                provinceName.setText(ktt.getProvinceName());
                
                ImageButton delete = (ImageButton)v.findViewById(R.id.btnDelete);
                delete.setOnClickListener(new View.OnClickListener() {
               	   public void onClick(View v) {
               		  CommonUtils.callRemoveKtt(ktt, context, deleteHandler, items);
               	   }
               	});          
            }
            
            return v;
    }   
    
    /**
     * The context must be an Activity or the cast throws; the result returns to that activity's
     * onActivityResult with REQUEST_KTT_DETAIL.
     */
    private void showProperties(KinhTuyenTrucDTO ktt) {
    	Intent intentAttributes = new Intent(context,KinhTuyenTrucUpdateDetailActivity.class);
		intentAttributes.putExtra("kttold", ktt);
		((Activity) context).startActivityForResult(intentAttributes,LocalSetupFragment.REQUEST_KTT_DETAIL);	
    }
}
