/*
 * Turns a Date into display text to the minute, making a new formatter on each call.
 */
package com.lorderen.kilolocation.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * As "yyyy-MM-dd HH:mm"; no date gives "".
	 */
	public static String dateChangeToString(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}
}
