package com.torvivex.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	private static final String DAY = "yyyy-MM-dd";

	public static String today() {
		return new SimpleDateFormat(DAY, Locale.US).format(new Date());
	}

	/** Whether a stored time (milliseconds, or a date that begins yyyy-MM-dd) falls on today. */
	public static boolean isToday(String time) {
		if (time == null || time.length() == 0) {
			return false;
		}
		String day = time;
		try {
			day = new SimpleDateFormat(DAY, Locale.US).format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			// a date string
		}
		return day.startsWith(today());
	}
}
