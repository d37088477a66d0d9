package com.pritalio.tc.util;

import android.content.Context;

import com.pritalio.core.db.EfunDatabase;

public class EfunHelper {
	private static final String DB_NAME = "Efun.db";
	private static final String KEY_CHANNEL = "EFUN_CHANNEL_TYPE";

	public static void saveChannel(Context context, String channel) {
		EfunDatabase.saveSimpleInfo(context, DB_NAME, KEY_CHANNEL, channel);
	}

	/**
	 * Returns "" when no channel was saved.
	 */
	public static String getChannel(Context context) {
		return EfunDatabase.getSimpleString(context, DB_NAME, KEY_CHANNEL);
	}
}
