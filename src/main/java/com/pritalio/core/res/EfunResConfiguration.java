package com.pritalio.core.res;

import android.content.Context;

import com.pritalio.core.tools.EfunResourceUtil;

/**
 * Values the SDK reads from the app's settings (res/values/pritalio_config.xml).
 */
public class EfunResConfiguration {

	/**
	 * The Facebook application id.
	 */
	public static String getApplicationId(Context context) {
		return EfunResourceUtil.findStringByName(context, "facebook_app_id");
	}

	public static String getGameCode(Context context) {
		return EfunResourceUtil.findStringByName(context, "pritalioGameCode");
	}

	public static String getAppKey(Context context) {
		return EfunResourceUtil.findStringByName(context, "pritalioAppKey");
	}
}
