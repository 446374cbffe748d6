/*
 * Returns the width in pixels of the activity's default display, read from DisplayMetrics that the
 * window manager fills in.
 */
package com.torvivex.client.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class CommonUtil {

	public static int getWidthPx(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
