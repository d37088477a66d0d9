/*
 * Resolves resources by name at run time through Resources.getIdentifier in the app's own package,
 * so SDK code can read values the app supplies without compile-time R ids. Each finder goes
 * through getResourcesIdByName.
 */
package com.pritalio.core.tools;

import android.content.Context;

/**
 * Looks resources up by name in the app's package. A missing resource gives id 0.
 */
public class EfunResourceUtil {

	public static int getResourcesIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int findStringIdByName(Context context, String name) {
		return getResourcesIdByName(context, "string", name);
	}

	/**
	 * Returns "" when no string of that name exists.
	 */
	public static String findStringByName(Context context, String name) {
		int id = findStringIdByName(context, name);
		// Checking for id 0 avoids Resources.NotFoundException, so a missing string gives "".
		return id == 0 ? "" : context.getString(id);
	}

	public static int findDrawableIdByName(Context context, String name) {
		return getResourcesIdByName(context, "drawable", name);
	}

	public static int findLayoutIdByName(Context context, String name) {
		return getResourcesIdByName(context, "layout", name);
	}

	public static int findIntegerByName(Context context, String name) {
		// Unlike the string finder, a missing name passes id 0 on here, and Resources then throws
		// NotFoundException. The same holds for findColorByName.
		return context.getResources().getInteger(getResourcesIdByName(context, "integer", name));
	}

	public static int findColorByName(Context context, String name) {
		return context.getResources().getColor(getResourcesIdByName(context, "color", name));
	}
}
