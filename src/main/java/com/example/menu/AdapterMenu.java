/*
 * Fills each row of a drawer list from one layout: the row view is reused when Android passes one
 * back, else inflated, then given the item's icon resource and text.
 */
package com.example.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverix.gps.note.R;

import java.util.ArrayList;

/**
 * Rows of TabNewMemo's drawer: icon and text of each MenuNavi.
 */
public class AdapterMenu extends ArrayAdapter<MenuNavi> {
	int layoutId;

	public AdapterMenu(Context context, int layoutId, ArrayList<MenuNavi> list) {
		super(context, layoutId, list);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflates only when there is no recycled row; false leaves attaching it to the list.
			row = LayoutInflater.from(getContext()).inflate(layoutId, parent,
					false);
		}
		MenuNavi item = getItem(position);
		((ImageView) row.findViewById(R.id.img_menu)).setImageResource(item
				.getMhinhAnh());
		((TextView) row.findViewById(R.id.tv_menu)).setText(item.getmNoiDung());
		return row;
	}
}
