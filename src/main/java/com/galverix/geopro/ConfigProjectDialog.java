/*
 * Narrows the generic list dialog to ConfigLine items. Each row shows the item's name, and a
 * tapped item is handed on to a listener typed for ConfigLine.
 */
package com.galverix.geopro;

import android.content.Context;

import com.galridor.model.ConfigLine;

/**
 * SimpleListDialog of config lines, each shown by its name.
 */
public class ConfigProjectDialog extends SimpleListDialog<ConfigLine> {
	
	public interface OnSelectListener {
		void onSelect(ConfigLine c);
	}
	
	public ConfigProjectDialog(Context context) {
		super(context);
		
		setDisplayable(new SimpleListDialog.Displayable<ConfigLine>() {
			
			@Override
			public String getDisplay(ConfigLine obj) {
				return obj.getName();
			}
		});
	}
	
	/**
	 * Wraps the typed listener in the generic one and returns this, so the call can be chained
	 * before the dialog is shown.
	 */
	public ConfigProjectDialog setOnSelect(final OnSelectListener l) {
		setOnSelectListener(new SimpleListDialog.OnSelectListener<ConfigLine>() {
			
			@Override
			public void onSelect(ConfigLine obj) {
				l.onSelect(obj);
			}
		});
		
		return this;
	}
}
