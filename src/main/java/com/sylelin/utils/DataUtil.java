package com.sylelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in one SharedPreferences file.
 */
public class DataUtil {

	/**
	 * Every key lives in this one file; renaming it loses all stored values.
	 */
	static final String PREFS_NAME = "setting";

	static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** null when unset */
	public static String getSettingStringValueByKey(Context context, String key) {
		// A key stored as an int makes this throw, so keep each key to one type.
		return getPrefs(context).getString(key, null);
	}

	/** a null value removes the key */
	public static void setSettingStringValueByKey(Context context, String key, String value) {
		if (value == null) {
			// commit() writes synchronously on the calling thread.
			getPrefs(context).edit().remove(key).commit();
		} else {
			getPrefs(context).edit().putString(key, value).commit();
		}
	}

	/** 0 when unset */
	public static int getSettingIntValueByKey(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static void setSettingIntValueByKey(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
}
