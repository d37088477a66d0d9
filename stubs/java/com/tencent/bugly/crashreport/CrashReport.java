// Stand-in for the Bugly crash report SDK (com.tencent.bugly.crashreport.CrashReport). The real
// artifact (com.tencent.bugly:crashreport:4.1.9.3) was tried first: its Java part does run under
// Robolectric (its native part fails to load and is skipped), but initCrashReport at once starts
// uploading to Bugly's public server on background threads and keeps retrying, and nothing that
// DodLib calls can turn that off or point it elsewhere. Tests and runs here must not send traffic
// to outside hosts, so this plain stand-in only records the app id, channel, version and user id.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

	public static final class UserStrategy {
		private String appChannel;
		private String appVersion;

		public UserStrategy(Context context) {
		}

		public UserStrategy setAppChannel(String channel) {
			appChannel = channel;
			return this;
		}

		public UserStrategy setAppVersion(String version) {
			appVersion = version;
			return this;
		}
	}

	private static String appId;
	private static boolean debug;
	private static String appChannel;
	private static String appVersion;
	private static String userId;

	private CrashReport() {
	}

	public static void initCrashReport(Context context, String id, boolean isDebug,
			UserStrategy strategy) {
		appId = id;
		debug = isDebug;
		appChannel = strategy == null ? null : strategy.appChannel;
		appVersion = strategy == null ? null : strategy.appVersion;
	}

	/** Like the real one, ignored until initCrashReport has run. */
	public static void setUserId(String id) {
		if (appId != null) {
			userId = id;
		}
	}

	public static String getAppVer() {
		return appVersion;
	}

	public static String getUserId() {
		return userId;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void reset() {
		appId = null;
		debug = false;
		appChannel = null;
		appVersion = null;
		userId = null;
	}
}
