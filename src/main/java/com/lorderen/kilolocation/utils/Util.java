/*
 * Network presence comes from Tools.getNetworkType not returning -1. Toasts here are plain and do
 * not replace earlier ones.
 */
package com.lorderen.kilolocation.utils;

import android.content.Context;
import android.widget.Toast;

public class Util {

	public static boolean isNetworkAvailable(Context context) {
		return Tools.getNetworkType(context) != -1;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
