/* Stand-in for the IM SDK: time formatting for conversation rows. */
package com.alibaba.mobileim.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class IMUtil {
	private IMUtil() {
	}

	/** "HH:mm" on the same day as serverTime, "MM-dd" in the same year, else "yyyy-MM-dd"; "" for no time. */
	public static String getFormatTime(long time, long serverTime) {
		if (time <= 0)
			return "";
		Calendar t = Calendar.getInstance(), now = Calendar.getInstance();
		t.setTimeInMillis(time);
		now.setTimeInMillis(serverTime > 0 ? serverTime : System.currentTimeMillis());
		String pattern;
		if (t.get(Calendar.YEAR) != now.get(Calendar.YEAR))
			pattern = "yyyy-MM-dd";
		else if (t.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
			pattern = "MM-dd";
		else
			pattern = "HH:mm";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
