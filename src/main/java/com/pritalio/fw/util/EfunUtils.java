package com.pritalio.fw.util;

import android.app.Activity;

import com.pritalio.core.tools.EfunScreenUtil;

/**
 * The float window's name for the screen measures.
 */
public class EfunUtils {

	public static EfunScreenUtil getInStance(Activity activity) {
		return EfunScreenUtil.getInStance(activity);
	}
}
