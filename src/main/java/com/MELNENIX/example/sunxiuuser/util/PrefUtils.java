/*
 * Reads and writes string and int values in one private preferences file named config. Writes use
 * apply, so the value is visible in memory at once and saved to disk in the background.
 */
package com.MELNENIX.example.sunxiuuser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PrefUtils {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}
}
