/*
 * Writes SDK logs under the tag "pritalio". At start, debug is off and info is on, and the enable
 * methods switch them. Errors are always written.
 */
package com.pritalio.core.tools;

import android.util.Log;

/**
 * SDK 日志工具：debug 与 info 可分别开关，错误日志总是输出。
 */
public class PritalioLogUtil {
	private static final String TAG = "pritalio";
	private static boolean debug = false;
	private static boolean info = true;

	public static void enableDebug(boolean enable) {
		debug = enable;
	}

	public static void enableInfo(boolean enable) {
		info = enable;
	}

	public static void logD(String msg) {
		if (debug) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void logD(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logI(String msg) {
		if (info) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void logE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logE(Throwable e) {
		// The throwable is passed as well, so its stack trace is logged.
		Log.e(TAG, String.valueOf(e), e);
	}
}
