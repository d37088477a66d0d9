// Stand-in for the Yunva voice chat SDK's start-up entry (com.yunva.im.sdk.lib.YvLoginInit): it
// opens no voice service, only records the app id it was initialised with.
package com.yunva.im.sdk.lib;

import android.app.Application;

public final class YvLoginInit {

	/** The app id of the last initApplicationOnCreate call; null until then. */
	public static String appId;

	private YvLoginInit() {
	}

	public static boolean initApplicationOnCreate(Application application, String id) {
		appId = id;
		return true;
	}

	public static void reset() {
		appId = null;
	}
}
