package com.drariro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class GTMDateUtil {
	/**
	 * The server's UTC time, e.g. 2016-05-01T08:30:00.000Z, as local time "yyyy-MM-dd HH:mm:ss",
	 * or "yyyy-MM-dd HH:mm" without seconds. Text that is no such time is given back as it is.
	 */
	public static String GTMToLocal(String gtm, boolean withSeconds) {
		// New formats on each call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat local = new SimpleDateFormat(
				withSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.US);
		try {
			// 08:30:05.000Z reads 16:30:05 at UTC+8; the minute form drops seconds without
			// rounding, so 23:59:59.999Z reads 07:59.
			return local.format(utc.parse(gtm));
		} catch (ParseException e) {
			return gtm;
		}
	}
}
