/*
 * A titled list dialog for any item type. show(title, items) stores both and then shows the
 * dialog. onCreate, which runs on the first show, binds the items and title to the views, so a
 * later show call on the same instance does not rebind them. Row text comes from the Displayable
 * when one is set, otherwise from toString. Tapping a row passes that item to the listener and
 * dismisses the dialog.
 */
package com.galverix.geopro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galverix.gps.note.R;

import java.util.List;

public class SimpleListDialog<T> extends Dialog {
	
	public interface OnSelectListener<T> {
		void onSelect(T obj);
	}
	
	public interface Displayable<T> {
		String getDisplay(T obj);
	}
	
	ListView list;
	TextView txt_title;
	
	private String title;
	private List<T> items;
	private OnSelectListener<T> listener;
	private Displayable<T> display;
	
	public SimpleListDialog(Context context) {
		super(context);
		
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
		
		setContentView(R.layout.dialog_simplelist);
	}
	
	public SimpleListDialog<T> setDisplayable(Displayable<T> d) {
		display = d;
		
		return this;
	}
	
	public SimpleListDialog<T> setOnSelectListener(OnSelectListener<T> l) {
		listener = l;
		return this;
	}
	
	public void show(String title, List<T> items) {
		this.title = title;
		this.items = items;
		
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		list = (ListView) findViewById(R.id.list_config);
		txt_title = (TextView) findViewById(R.id.title);
		
		// With null items the list stays empty and has no click handler.
		if (items != null) {
			list.setAdapter(new ItemAdapter(getContext(), items));
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					if (listener != null) {
						// pos indexes the same list the adapter shows, so it maps straight to the
						// tapped item.
						listener.onSelect(items.get(pos));
					}
					
					dismiss();
				}
			});
		}
		
		if (title != null) {
			txt_title.setText(title);
		}
	}
	
	private class ItemAdapter extends ArrayAdapter<T> {
		
		public ItemAdapter(Context context, List<T> items) {
			super(context, R.layout.item_simple, items);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is passed in and inflates a new one only when
			// none is available.
			View v = convertView;
			
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				
				v = inflater.inflate(R.layout.item_simple, parent, false);
			}
			
			TextView txt_name = (TextView) v.findViewById(R.id.config_name);
			
			if (display == null) {
				txt_name.setText(getItem(position).toString());
			} else {
				txt_name.setText(display.getDisplay(getItem(position)));
			}
			
			return v;
		}
	}
}
