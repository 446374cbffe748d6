package com.torvivex.client.manager;

import android.content.Context;

/** Values kept in a named SharedPreferences file; the values kept are strings. */
public class SharedPreManager {

	public static Object getData(Context context, String file, String key, Class<?> type) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveData(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
