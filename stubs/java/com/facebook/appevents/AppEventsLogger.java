// Stand-in for the Facebook SDK's app events (com.facebook.appevents.AppEventsLogger): sends no
// event, only records the application ids that were activated.
package com.facebook.appevents;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppEventsLogger {

	public static final List<String> activatedAppIds = new CopyOnWriteArrayList<>();

	private AppEventsLogger() {
	}

	public static void activateApp(Context context, String applicationId) {
		activatedAppIds.add(applicationId);
	}

	public static void reset() {
		activatedAppIds.clear();
	}
}
