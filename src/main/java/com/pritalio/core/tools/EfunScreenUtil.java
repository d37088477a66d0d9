package com.pritalio.core.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and orientation of an Activity's display.
 */
public class EfunScreenUtil {
	private static EfunScreenUtil instance;
	private DisplayMetrics metrics = new DisplayMetrics();

	private EfunScreenUtil(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * The metrics are read again on every call, so a rotation is seen.
	 */
	public static EfunScreenUtil getInStance(Activity activity) {
		instance = new EfunScreenUtil(activity);
		return instance;
	}

	public int getPxWidth() {
		return metrics.widthPixels;
	}

	public int getPxHeight() {
		return metrics.heightPixels;
	}

	/**
	 * Portrait when the screen is taller than wide.
	 */
	public boolean isPortrait(Activity activity) {
		return getPxHeight() > getPxWidth();
	}
}
