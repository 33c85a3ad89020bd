package com.lorderen.kilolocation.utils;

import android.content.Context;

import java.io.File;

/**
 * Wipes the app's own data: every preferences file, the cache, files and databases.
 */
public class DataCleanManagerUtils {

	public static void cleanApplicationData(Context context) {
		// list() gives null when shared_prefs does not exist, as before any preference was saved.
		String[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
		if (prefs != null) {
			for (String name : prefs) {
				// Emptied through the API, since the loaded preferences stay in memory after a delete.
				context.getSharedPreferences(name.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
			}
		}
		deleteContents(context.getCacheDir());
		deleteContents(context.getFilesDir());
		deleteContents(new File(context.getApplicationInfo().dataDir, "databases"));
	}

	/**
	 * Contents go first, since File.delete removes a directory only when it is empty; dir itself
	 * is kept.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteContents(file);
				file.delete();
			}
		}
	}
}
