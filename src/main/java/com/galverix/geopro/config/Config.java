/*
 * Builds folder paths under the external storage root and creates each folder the first time it is
 * asked for. The path is returned whether or not mkdirs succeeded.
 */
package com.galverix.geopro.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, made when missing.
 */
public class Config {

	public static String getAppDir(Context context) {
		return taoThuMuc("/GPSNote");
	}

	public static String getDataDirDXF(Context context) {
		return taoThuMuc("/GPSNote/data");
	}

	private static String taoThuMuc(String dir) {
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir);
		if (!f.exists())
			f.mkdirs();
		return f.getPath();
	}
}
