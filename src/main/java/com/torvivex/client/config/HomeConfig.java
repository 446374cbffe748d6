package com.torvivex.client.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvivex.client.activity2166.R;

/**
 * The home page's layout settings, stored in the "torvivex_app" file: the pager's first page, the
 * home's first tab, and the community page's name and tabs.
 */
public class HomeConfig {
	public static final String FILE = "torvivex_app";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** The pager page shown at start: 0 the user panel, 1 the home, 2 the community. */
	public static int getHomeIndex(Context context) {
		return sp(context).getInt("homeIndex", 1);
	}

	/** The home tab shown first: 0 the news, 1 the plates. */
	public static int getContextIndex(Context context) {
		return sp(context).getInt("contextIndex", 0);
	}

	public static String getPlazaName(Context context) {
		return sp(context).getString("plazaName", context.getString(R.string.community_title));
	}

	public static boolean showReadFrame(Context context) {
		return sp(context).getBoolean("showRead", true);
	}

	public static boolean showLifeFrame(Context context) {
		return sp(context).getBoolean("showLife", true);
	}

	public static boolean showResFrameName(Context context) {
		return sp(context).getBoolean("showRes", true);
	}

	public static String getReadFrameName(Context context) {
		return sp(context).getString("readName", context.getString(R.string.community_read));
	}

	public static String getLifeFrameName(Context context) {
		return sp(context).getString("lifeName", context.getString(R.string.community_life));
	}

	public static String getResFrameName(Context context) {
		return sp(context).getString("resName", context.getString(R.string.community_res));
	}
}
