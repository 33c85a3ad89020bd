package com.lorderen.kilolocation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, such as the session saved at login, in one preferences file.
 */
public class SharedPreferencesConfig {

	private static final String CONFIG = "config";

	private static SharedPreferences getConfig(Context context) {
		return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	public static void saveBoolConfig(Context context, String key, boolean value) {
		// commit() writes synchronously, so the value is on disk before the caller goes on, as the
		// session must be for the next start.
		getConfig(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolConfig(Context context, String key) {
		// An unset key reads false, so a fresh install counts as logged out.
		return getConfig(context).getBoolean(key, false);
	}

	public static void saveStringConfig(Context context, String key, String value) {
		getConfig(context).edit().putString(key, value).commit();
	}

	/**
	 * An unset key gives "", so the value can be sent or shown as it is.
	 */
	public static String getStringConfig(Context context, String key) {
		return getConfig(context).getString(key, "");
	}
}
