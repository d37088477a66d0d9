/*
 * Gives SDK code the game's code, app key, version name and a device id. The first two are read
 * from string resources through EfunResConfiguration. The version name comes from the package
 * manager, and the device id from the saved IMEI or Build.SERIAL.
 */
package com.pritalio.core;

import android.content.Context;
import android.os.Build;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;

/**
 * The game's identity as the platform server sees it.
 */
public class AppCore {
	/**
	 * Created once: only the first caller's context is used, and later arguments are ignored.
	 */
	private static AppCore instance;
	private Context context;

	private AppCore(Context context) {
		// The application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static AppCore getInstance(Context context) {
		if (instance == null) {
			instance = new AppCore(context);
		}
		return instance;
	}

	public String getGameCode() {
		return EfunResConfiguration.getGameCode(context);
	}

	public String getAppKey() {
		return EfunResConfiguration.getAppKey(context);
	}

	public String getVersionName() {
		// If the package lookup fails, the error is logged and "" is returned.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			return "";
		}
	}

	/**
	 * The IMEI saved at init, or Build.SERIAL when none was saved.
	 */
	public String getSerialId() {
		String imei = EfunDatabase.getSimpleString(context, "Efun.db", "EFUN_DEVICE_IMEI");
		// isEmpty also treats a whitespace-only value as empty, and "" is what the store returns
		// for a key never saved.
		return EfunStringUtil.isEmpty(imei) ? Build.SERIAL : imei;
	}
}
