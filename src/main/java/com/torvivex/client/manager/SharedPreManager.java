package com.torvivex.client.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in a named SharedPreferences file, read back as the type they were saved as. */
public class SharedPreManager {

	public static Object getData(Context context, String file, String key, Class<?> type) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (type == Integer.class) {
			return sp.getInt(key, 0);
		} else if (type == Boolean.class) {
			return sp.getBoolean(key, false);
		} else if (type == Long.class) {
			return sp.getLong(key, 0L);
		}
		return sp.getString(key, "");
	}

	public static void saveData(Context context, String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value == null ? "" : value.toString());
		}
		editor.commit();
	}
}
