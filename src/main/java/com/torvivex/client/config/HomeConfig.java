package com.torvivex.client.config;

import android.content.Context;

import com.torvivex.client.activity2166.R;

/** The home page's layout: the pager's first page, the home's first tab, the community's tabs. */
public class HomeConfig {

	/** The pager page shown at start: 0 the user panel, 1 the home, 2 the community. */
	public static int getHomeIndex(Context context) {
		// Fixed at 1, the home, whatever the context.
		return 1;
	}

	/** The home tab shown first: 0 the news, 1 the plates. */
	public static int getContextIndex(Context context) {
		// Fixed at 0, the news tab.
		return 0;
	}

	public static String getPlazaName(Context context) {
		return context.getString(R.string.community_title);
	}

	/**
	 * All three community tabs are always shown.
	 */
	public static boolean showReadFrame(Context context) {
		return true;
	}

	public static boolean showLifeFrame(Context context) {
		return true;
	}

	public static boolean showResFrame(Context context) {
		return true;
	}

	public static String getReadFrameName(Context context) {
		return context.getString(R.string.community_read);
	}

	public static String getLifeFrameName(Context context) {
		return context.getString(R.string.community_life);
	}

	public static String getResFrameName(Context context) {
		return context.getString(R.string.community_res);
	}
}
