/*
 * Reads the platform server base URLs from string resources by name, in preferred and spared pairs
 * for login, pay and platform. Commands append their path to both URLs of a pair and hand them to
 * the request.
 */
package com.pritalio.core;

import android.content.Context;

import com.pritalio.core.tools.EfunResourceUtil;

/**
 * Platform server URLs from the app's settings (res/values/pritalio_config.xml). Each ends with
 * "/" so that a path can be appended.
 */
public class PritalioSDKConfig {
	private static PritalioSDKConfig instance;
	private Context context;

	private PritalioSDKConfig(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A singleton like AppCore: the context passed first is the one every later lookup uses.
	 */
	public static PritalioSDKConfig getInstance(Context context) {
		if (instance == null) {
			instance = new PritalioSDKConfig(context);
		}
		return instance;
	}

	/**
	 * Each getter returns "" for a missing resource. A command then gets only its path, e.g. "" +
	 * "twgame/x.shtml" gives "twgame/x.shtml".
	 */
	public String getLoginPreferredUrl() {
		return EfunResourceUtil.findStringByName(context, "pritalioLoginPreferredUrl");
	}

	public String getLoginSparedUrl() {
		return EfunResourceUtil.findStringByName(context, "pritalioLoginSparedUrl");
	}

	public String getPayPreferredUrl() {
		return EfunResourceUtil.findStringByName(context, "pritalioPayPreferredUrl");
	}

	public String getPaySparedUrl() {
		return EfunResourceUtil.findStringByName(context, "pritalioPaySparedUrl");
	}

	public String getPlatformPreferredUrl() {
		return EfunResourceUtil.findStringByName(context, "pritalioPlatformPreferredUrl");
	}

	public String getPlatformSparedUrl() {
		return EfunResourceUtil.findStringByName(context, "pritalioPlatformSparedUrl");
	}
}
