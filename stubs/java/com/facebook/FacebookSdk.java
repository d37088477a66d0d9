// Stand-in for the Facebook SDK's entry (com.facebook.FacebookSdk): only remembers that it was
// initialised and with which application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context applicationContext;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static synchronized Context getApplicationContext() {
		return applicationContext;
	}

	public static synchronized void reset() {
		applicationContext = null;
	}
}
