package com.pritalio.tools;

import android.content.Context;

/**
 * Keeps the application context for the SDK's resource lookups.
 */
public class ResourceUtil {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
