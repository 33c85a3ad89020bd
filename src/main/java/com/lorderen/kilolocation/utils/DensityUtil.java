/*
 * Converts sp to whole pixels: 10 sp at scaledDensity 1.5 gives 15.5, which rounds to 16.
 */
package com.lorderen.kilolocation.utils;

import android.content.Context;

public class DensityUtil {

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
