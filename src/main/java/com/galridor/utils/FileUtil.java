package com.galridor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.galridor.model.ConfigLine;
import com.galverix.gps.note.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Text files of the app under external storage + dir (dir strings begin with "/"); a note is one
 * file whose fields are joined by "~".
 */
public class FileUtil {

	public static void alerdialogWithCancelbtn(String title, String msg,
			String button, Context context) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
		aBuilder.setTitle(title);
		aBuilder.setMessage(msg);
		aBuilder.setNegativeButton(button, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		aBuilder.show();
	}

	/**
	 * The whole text of the file, or "" when it cannot be read.
	 */
	public static String getTextFromSDFile(String name, String dir,
			Context context) {
		StringBuilder text = new StringBuilder();
		try {
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(new File(getDir(dir), name)), "UTF-8");
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				text.append(buffer, 0, n);
			}
			reader.close();
		} catch (IOException e) {
			Log.e("FileUtil", "" + e);
		}
		return text.toString();
	}

	public String[] getAllInformationsFromFileSD(String name, String dir,
			Context context) {
		return getTextFromSDFile(name, dir, context).split("~");
	}

	public String getInformationsFromFileSD(String name, String dir,
			Context context) {
		return getTextFromSDFile(name, dir, context);
	}

	/**
	 * Writes content as the whole file, creating its folders.
	 */
	public void taoFileSD(String name, String content, String dir,
			Context context) {
		File folder = getDir(dir);
		folder.mkdirs();
		try {
			OutputStreamWriter writer = new OutputStreamWriter(
					new FileOutputStream(new File(folder, name)), "UTF-8");
			writer.write(content);
			writer.close();
		} catch (IOException e) {
			Log.e("FileUtil", "" + e);
		}
	}

	public void deleteFile(String name, String dir, Context context) {
		new File(getDir(dir), name).delete();
	}

	/**
	 * Deletes a note file.
	 */
	public void deleteFile(String name, Context context) {
		deleteFile(name, context.getString(R.string.data_dir_note), context);
	}

	/**
	 * The image file, created empty with its folders when missing; the camera writes into it, so
	 * callers pass null as bitmap.
	 */
	public File creatFileImg(String name, Bitmap bitmap, String dir,
			Context context) throws IOException {
		File folder = getDir(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		file.createNewFile();
		return file;
	}

	/**
	 * Every line of the asset that is not blank and does not start with '#'.
	 */
	public static List<ConfigLine> readConfigFile(Context context,
			String assetPath) {
		List<ConfigLine> lines = new ArrayList<ConfigLine>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(assetPath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					lines.add(new ConfigLine(line));
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.e("FileUtil", "" + e);
		}
		return lines;
	}

	private static File getDir(String dir) {
		return new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + dir);
	}
}
