package com.pritalio.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store: each database name is its own preferences file.
 */
public class EfunDatabase {

	private static SharedPreferences db(Context context, String dbName) {
		return context.getApplicationContext().getSharedPreferences(dbName, Context.MODE_PRIVATE);
	}

	public static void saveSimpleInfo(Context context, String dbName, String key, String value) {
		db(context, dbName).edit().putString(key, value).commit();
	}

	/**
	 * Returns "" when the key was never saved.
	 */
	public static String getSimpleString(Context context, String dbName, String key) {
		return db(context, dbName).getString(key, "");
	}

	public static void removeSimpleInfo(Context context, String dbName, String key) {
		db(context, dbName).edit().remove(key).commit();
	}
}
