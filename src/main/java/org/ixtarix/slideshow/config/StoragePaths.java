/*
 * Holds shared external-storage folder paths as static strings, with defaults set by the field
 * initializers. initPaths, called from MVApplication.onCreate, replaces three of them with paths
 * built from the app_name string. For a name N these become N/Temp, a hidden .N folder, and N used
 * as dcimDir, all under the external storage root. rootPath, the default sizes, mode and ready are
 * not assigned in this file.
 */
package org.ixtarix.slideshow.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.ixtarix.main.R;

public class StoragePaths {

	public static String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "/Temp";
	public static String dcimDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "DCIM";
	public static String hiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "./Temp";
	public static String rootPath;
	public static int defaultWidth;
	public static int defaultHeight;
	public static int defaultMode;

	public static boolean ready;

	public static void initPaths(Context context) {
		tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ context.getString(R.string.app_name) + File.separator + "Temp";
		hiddenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "."
				+ context.getString(R.string.app_name);
		dcimDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ context.getString(R.string.app_name);

	}

}
