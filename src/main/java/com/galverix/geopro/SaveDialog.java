/*
 * A file-name prompt that keeps itself open until the name is valid. It takes a title, a message
 * and a file-type suffix through chained setters, and create() builds the AlertDialog once and
 * caches it. An empty name shows a toast. A name whose data file already exists asks for overwrite
 * confirmation first. The listener receives the name without the suffix, and the prompt is
 * dismissed after it is called.
 */
package com.galverix.geopro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.geopro.utils.FileUtils;
import com.galverix.gps.note.R;

public class SaveDialog {
	public interface OnConfirmListener {
		void confirm(String file_name);
	}
	
	private AlertDialog alert;
	
	private String title;
	private String message;
	private String file_type;
	private OnConfirmListener listener;
	private Context ctx;
	
	public SaveDialog(Context ctx) {
		this.ctx = ctx;
	}
	
	public SaveDialog setTitle(String title) {
		this.title = title;
		
		return this;
	}
	
	public SaveDialog setMessage(String msg) {
		message = msg;
		
		return this;
	}
	
	public SaveDialog setFileType(String type) {
		file_type = type;
		
		return this;
	}
	
	public SaveDialog setOnConfirm(OnConfirmListener lsn) {
		listener = lsn;
		
		return this;
	}
	
	/**
	 * Returns the cached dialog on later calls, so setters used after the first create have no
	 * effect on it.
	 */
	public AlertDialog create() {
		if (alert != null) {
			return alert;
		}
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = inflater.inflate(R.layout.dialog_save, null);
		
		final EditText txt_name = (EditText) v.findViewById(R.id.file_name);
		((TextView) v.findViewById(R.id.txt_desc)).setText(message);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
			.setTitle(title).setView(v).setCancelable(false)
			.setNegativeButton(android.R.string.cancel, null)
			.setPositiveButton(android.R.string.ok, null);
		
		alert = builder.create();
		
		// The positive button's click handler is replaced once the dialog is shown, because the
		// builder's default handler would dismiss the dialog even for an empty name.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirm(txt_name.getText().toString().trim());
					}
				});
			}
		});
		
		return alert;
	}
	
	private void confirm(final String fname) {
		// The name arrives already trimmed, so a name of only spaces counts as empty.
		if (fname == null || fname.equals("")) {
			Toast.makeText(ctx, ctx.getString(R.string.enter_file_name), Toast.LENGTH_LONG).show();
		} else {
			// The existence check uses the full file name, for example "site" plus ".txt" gives
			// "site.txt", while the listener gets only "site".
			String fne = fname + file_type;
			
			if (!FileUtils.getInstance().existDataFile(ctx, fne)) {
				if (listener != null) {
					listener.confirm(fname);
				}
				
				alert.dismiss();
			} else {
				AlertDialog d = new AlertDialog.Builder(ctx)
						.setMessage("\"" + fne + "\" " + ctx.getString(R.string.exist_confirm))
						.setNegativeButton(android.R.string.no, null)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the overwrite calls the same listener and closes the prompt;
						// choosing "no" leaves the prompt open for another name.
						if (listener != null) {
							listener.confirm(fname);
						}
						
						alert.dismiss();
					}
				}).create();
				
				d.show();
			}
		}
	}
}
