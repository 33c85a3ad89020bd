package com.lorderen.kilolocation.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new text replaces the one still showing.
 */
public class ToastManagerUtils {

	private static ToastManagerUtils instance;
	private Context context;
	private Toast toast;

	public static ToastManagerUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ToastManagerUtils();
		}
		// Only the application context is kept, so the shared instance never holds an activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void showToast(String text) {
		if (toast != null) {
			// Cancelled first, so quick messages do not queue up.
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
