package com.lorderen.kilolocation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {

	/**
	 * The ConnectivityManager type of the connected network, or -1 without one.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network present but not yet connected also gives -1.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
