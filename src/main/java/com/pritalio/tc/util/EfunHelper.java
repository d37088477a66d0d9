package com.pritalio.tc.util;

import android.content.Context;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.tc.control.ThirdPlatformControl;

public class EfunHelper {
	private static final String DB_NAME = "Efun.db";
	private static final String KEY_CHANNEL = "EFUN_CHANNEL_TYPE";

	/** The application context of the SDK's init (saveChannel), for the settings read by initThirdPlatform. */
	private static Context appContext;

	public static void saveChannel(Context context, String channel) {
		appContext = context.getApplicationContext();
		EfunDatabase.saveSimpleInfo(context, DB_NAME, KEY_CHANNEL, channel);
	}

	/**
	 * Returns "" when no channel was saved.
	 */
	public static String getChannel(Context context) {
		return EfunDatabase.getSimpleString(context, DB_NAME, KEY_CHANNEL);
	}

	/**
	 * Sets which third-party login buttons the login page shows, from the settings (integers
	 * pritalioMacBtnVisible, pritalioFacebookBtnVisible, pritalioBahaBtnVisible,
	 * pritalioGoogleBtnVisible; 0 = show). A setting that is missing, or no context yet, shows the
	 * button.
	 */
	public static void initThirdPlatform() {
		ThirdPlatformControl control = ThirdPlatformControl.instance();
		control.setIsMacBtnVisible(setting("pritalioMacBtnVisible"));
		control.setIsFacebookBtnVisible(setting("pritalioFacebookBtnVisible"));
		control.setIsBahaBtnVisible(setting("pritalioBahaBtnVisible"));
		control.setIsGoogleBtnVisible(setting("pritalioGoogleBtnVisible"));
		PritalioLogUtil.logD("initThirdPlatform: mac=" + control.getIsMacBtnVisible() + " fb="
				+ control.getIsFacebookBtnVisible() + " baha=" + control.getIsBahaBtnVisible()
				+ " google=" + control.getIsGoogleBtnVisible());
	}

	private static int setting(String name) {
		if (appContext == null) {
			return 0;
		}
		int id = EfunResourceUtil.getResourcesIdByName(appContext, "integer", name);
		return id == 0 ? 0 : EfunResourceUtil.findIntegerByName(appContext, name);
	}
}
