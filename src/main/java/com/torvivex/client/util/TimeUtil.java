package com.torvivex.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	private static final String DAY = "yyyy-MM-dd";

	public static String today() {
		// Locale.US keeps ASCII digits whatever the device's language. The date is in the device's
		// time zone.
		return new SimpleDateFormat(DAY, Locale.US).format(new Date());
	}

	/** Whether a stored date (yyyy-MM-dd, maybe followed by a time) is today. */
	public static boolean isToday(String time) {
		// A prefix match, so a time after the date still counts. null is never today.
		return time != null && time.startsWith(today());
	}
}
