/*
 * Formats the current date as text, with or without the year, using the device's default time zone
 * and locale.
 */
package com.sylelin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WzUtils {

	/** today, e.g. 2015-06-30 */
	public static String getTimeYMD() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** today without the year, e.g. 06-30 */
	public static String getTimeMD() {
		return new SimpleDateFormat("MM-dd").format(new Date());
	}
}
