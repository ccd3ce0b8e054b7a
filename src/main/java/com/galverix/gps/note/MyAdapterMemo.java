/*
 * Builds one list row per ItemMemo, showing altitude, WGS84 and local coordinates in the default
 * units loaded from Config. Each row has a delete button and a mini-map button. Delete reads the
 * note count from the "Position" file and the note's slot from its file name, asks for
 * confirmation, removes the note's images, moves later note files down one slot, and has
 * MainActivity rebuild the list. The mini-map button opens MapActivity for GPS notes, passing the
 * note in a Bundle. The constructor casts its Activity to MainActivity, so this adapter works only
 * inside one.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galverix.gpsnote.convertunit.Config;
import com.galverix.gpsnote.convertunit.Convert;
import com.galverix.gpsnote.convertunit.Unit;
import com.galridor.utils.FileUtil;

import java.util.ArrayList;

public class MyAdapterMemo extends ArrayAdapter<ItemMemo> {  
	
	Activity context = null;
	ArrayList<ItemMemo> myArray = null;
	int layoutId;
	FileUtil mFileUtil;	
	/**
	 * Only the constructor sets this to false; getView sets it to true once any row it draws has a
	 * nonzero longitude, and every row's map button reads this one shared value.
	 */
	boolean isGpsNote=false;
	
	//khai bao ten donv mac d
	public Unit pUnit,sUnit,cUnit;
	
	
	Intent intent;
	MainActivity  mainActivity;
	
	/**
	 * Throws ClassCastException unless context is a MainActivity. Loads the default units before
	 * any row is drawn.
	 */
	public MyAdapterMemo(Activity context, int layoutId,ArrayList<ItemMemo> memo)
	{
		super(context,layoutId,memo);
		this.context = context;
		this.layoutId = layoutId;
		this.myArray = memo;
		
		intent=new Intent(context, MainActivity.class);
		mainActivity=(MainActivity)context;
		
		isGpsNote=false;
		
		/////lay don vi mac dinh
		loadConfig();
	}
	
	
	/**
	 * Rows drawn after this call use the units read here, so call it again after the defaults
	 * change.
	 */
	public void loadConfig(){
		Config c=Config.getInstance(context);
		pUnit=c.getDefaultUnit("default_linear_unit");
		sUnit=c.getDefaultUnit("default_square_unit");
		cUnit=c.getDefaultUnit( "default_coordinate_unit");
	}
	
	
	
	
	/**
	 * Inflates a new row on every call without reusing convertView, and replaces the shared
	 * mFileUtil that both button listeners use.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = context.getLayoutInflater();
		View row = inflater.inflate(this.layoutId,null);
		mFileUtil = new FileUtil();
		//load layout
		Button btnMiniMap = (Button)row.findViewById(R.id.btn_mini_map);
		TextView tvNoiDung = (TextView)row.findViewById(R.id.tvNoiDung);
		TextView tvThoiGian = (TextView)row.findViewById(R.id.tvThoigian);
		TextView tvHours = (TextView)row.findViewById(R.id.tvHour);
		RatingBar rateBar = (RatingBar)row.findViewById(R.id.rateBar);
		Button btnDelete = (Button)row.findViewById(R.id.btn_delete_note);
		
		TextView tvWgs84=(TextView)row.findViewById(R.id.tvwgs84);
		TextView tvAltitude=(TextView)row.findViewById(R.id.tvAltitude);
		TextView tvSpatial=(TextView)row.findViewById(R.id.tvSpatial);
		
		//get item
		final ItemMemo itemMemo = myArray.get(position)	;
		
		//lay noi dung co thay the ky tu=> ky tu khoangtrang
		String str = itemMemo.getNoiDung();
		
		
		// Each newline becomes one space, so the length stays the same, i stays valid, and the
		// preview stays on one line.
		for(int i=0;i<str.length();i++){
			if(str.charAt(i)=='\n')
				str=str.substring(0,i)+" "+str.substring(i+1);
		}
		
		if(itemMemo.getImgMap() != 0)
		{
			btnMiniMap.setBackground(context.getResources().getDrawable(itemMemo.getImgMap()));
			
		}	
		else
			btnMiniMap.setBackground(null);
		// For example, a 40-character note shows its first 35 characters followed by "...".
		if(str.length() > 35)
		{
			tvNoiDung.setText(str.substring(0, 35) + "...");
		}
		else
			tvNoiDung.setText(str);
		
		
		// Blank or missing altitude hides the line; otherwise the stored number is converted to
		// pUnit, formatted, and followed by the unit name in parentheses.
		if (itemMemo.getAltitude()==null || itemMemo.getAltitude().trim().isEmpty() ) {
			tvAltitude.setVisibility(View.INVISIBLE);
		}else{
			tvAltitude.setText(String.format(
					context.getResources().getString(R.string.al_item_memo)
					,(
					(Convert.dinhDangData(Convert.convertUnit(Double.parseDouble(itemMemo.getAltitude()),pUnit),pUnit))
					+"("+pUnit.getName()+")")
					)	
			);
		}
		
		if(itemMemo.getLatitude()==0.0 || itemMemo.getLongitude()==0.0){
			tvWgs84.setVisibility(View.INVISIBLE);
		}else{
			tvWgs84.setText(String.format(
					context.getResources().getString(R.string.WGS84)
					,Convert.convertCoordinateUnit(itemMemo.getLatitude(), this.cUnit),
					Convert.convertCoordinateUnit(itemMemo.getLongitude(),this.cUnit))
			);
		}
		
		if(itemMemo.getDuLieuDiaPhuong()==null || itemMemo.getDuLieuDiaPhuong().trim().isEmpty()){
			tvSpatial.setVisibility(View.INVISIBLE);
			
		}else
		{
			// the two parts are joined by a "-" after a digit; a minus sign stays with its number
			String[] duLieu=itemMemo.getDuLieuDiaPhuong().split("(?<=\\d)-");
			// A "." in the first part means decimal coordinates to convert with cUnit, so
			// "12.5-3.4" shows both values converted. A part that won't parse, or a missing second
			// part, shows the old-version message instead. Without a "." both parts are shown
			// unchanged.
			if(duLieu[0].contains(".")){
				try{
					tvSpatial.setText(String.format(context.getResources().getString(R.string.coordinator_spatial),
							Convert.convertCoordinateUnit(Double.parseDouble(duLieu[0]), cUnit),
						  Convert.convertCoordinateUnit(Double.parseDouble(duLieu[1]), cUnit)));
				}catch (Exception e) {
					tvSpatial.setText(context.getString(R.string.errorOldVersion));
				}
			}else{
				tvSpatial.setText(String.format(context.getResources().getString(R.string.coordinator_spatial),
						duLieu[0],duLieu[1]));
			}
		}
		
		
		tvThoiGian.setText(itemMemo.getThoiGian());
		tvHours.setText(itemMemo.getHours());
		rateBar.setRating(itemMemo.getRateBar());
		
		if(itemMemo.getLongitude()!=0.0){
			isGpsNote=true;
		}
		
		
		
		///button sau khi load xong
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try {
					// The "Position" file holds the current number of notes as text.
					int soFile= Integer.parseInt(mFileUtil.getTextFromSDFile("Position",context.getResources().getString(R.string.data_dir_note),context));
					
					String strTenFile=itemMemo.getTenfile();
					String strTP="";
					// Keeps everything after the first '.', so "note.12" gives "12"; with no '.'
					// the text stays empty and parseInt throws.
					for(int j=0; j<strTenFile.length();j++)
					{
						if(strTenFile.charAt(j)=='.')
						{
							strTP=strTP+strTenFile.substring(j+1);
							
							break;
						}
					}
					int soChiViTri=Integer.parseInt(strTP);
					
					// An unreadable count or file name is logged, and no dialog appears.
					showDeleteAlertdialog(context, context.getResources().getString(R.string.delete), context.getResources().getString(R.string.delete_file), context.getResources().getString(R.string.btn_delete), context.getResources().getString(R.string.btn_cancel), soChiViTri);
				} catch (Exception e) {
					Log.e("Error Adapter : ", e.toString());
				}
			}
			
		});
		
		
		
		btnMiniMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				//check isGpsNote
				String [] strings = mFileUtil.getAllInformationsFromFileSD(itemMemo.getTenfile(),context.getResources().getString(R.string.data_dir_note),context);
				// Field 1 equal to "1" marks a GPS note; for any other note the click does
				// nothing.
				if(strings[1].equals("1")){
					//display map
					ArrayList<ItemMemo> itemMemos = new ArrayList<ItemMemo>();
					itemMemos.add(itemMemo);
					Intent intentMap = new Intent(context,MapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ItemMemos", itemMemos);
					bundle.putBoolean("IsGPSNote", isGpsNote);
					intentMap.putExtras(bundle);
					// Starts for a result under MainActivity.ADDED, so MainActivity receives the
					// outcome when the map closes.
					context.startActivityForResult(intentMap, MainActivity.ADDED);
				}
				
			}
		});
		return row;
}	
	
	/**
	 * viTriFile is the deleted note's slot number. Nothing is removed until the positive button is
	 * pressed.
	 */
	public void showDeleteAlertdialog(final Context context,String title,String message ,String btnPosName,String btnNeName, final int viTriFile)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(btnPosName, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					String[] list = mFileUtil.getAllInformationsFromFileSD(context.getString(R.string.file)+Integer.toString(viTriFile), context.getResources().getString(R.string.data_dir_note), context);
					// Field 1 equal to 1 marks a GPS note, whose image names are in field 17;
					// other notes keep them in field 5. " " or a missing field means no images, and
					// names are comma-separated.
					if(Integer.parseInt(list[1]) == 1)
					{
						if(list.length > 17 && !list[17].equals(" "))
						{
							String [] dsImg = list[17].split(",");
							for (int i = 0; i < dsImg.length; i++) {
								mFileUtil.deleteFile(dsImg[i],context.getResources().getString(R.string.image_dir),context);
							}
						}
					}else
					{
						if(list.length > 5 && !list[5].equals(" "))
						{
							String [] dsImg = list[5].split(",");
							for (int i = 0; i < dsImg.length; i++) {
								mFileUtil.deleteFile(dsImg[i],context.getResources().getString(R.string.image_dir), context);
							}
						}
					}
					
					
					// The count is read again when the user confirms, not taken from the value
					// read when the button was clicked.
					int soFile= Integer.parseInt(mFileUtil.getTextFromSDFile("Position",context.getResources().getString(R.string.data_dir_note),context));	
					
					// Closes the gap by copying each later file down one slot: with 5 notes and
					// slot 2 deleted, files 3, 4 and 5 become 2, 3 and 4, then file 5 is removed
					// and Position becomes 4.
					for(int i=viTriFile;i<soFile;i++)
					{
						//xoa file tại vị trí i, thay bằng nội dung lấy ở vị trí i+1
						// lay rva thay noi dung
						String noiDungFile=mFileUtil.getInformationsFromFileSD(context.getString(R.string.file)+Integer.toString(i+1),context.getResources().getString(R.string.data_dir_note),context);
						mFileUtil.taoFileSD(context.getString(R.string.file)+Integer.toString(i), noiDungFile, context.getResources().getString(R.string.data_dir_note),context);
						
					}
					mFileUtil.deleteFile(context.getString(R.string.file)+Integer.toString(soFile),context);
					soFile=soFile-1;
					mFileUtil.taoFileSD("Position", Integer.toString(soFile), context.getResources().getString(R.string.data_dir_note),context);
					dialog.dismiss();
					
					// Rebuilds the list so the rows match the renumbered files.
					mainActivity.initView();     
				}catch (Exception e) {			
					// A failure at any step is only logged, so the steps already done before it
					// stay done.
					Log.e("Error Adapter : ", e.toString());					
				}	
			}
		});
		alertDialog.setNegativeButton(btnNeName, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}	
}
