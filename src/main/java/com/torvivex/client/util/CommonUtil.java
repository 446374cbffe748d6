package com.torvivex.client.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtil {

	public static int getWidthPx(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
