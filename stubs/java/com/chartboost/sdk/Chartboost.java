// Stand-in for the Chartboost ads SDK (com.chartboost.sdk.Chartboost): shows no ads, only records
// the app id and signature it was started with and the activity lifecycle calls it was told of.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Chartboost {

	public static String appId;
	public static String appSignature;
	/** "startWithAppId", "onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy" in call order. */
	public static final List<String> calls = new CopyOnWriteArrayList<>();

	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		appSignature = signature;
		calls.add("startWithAppId");
	}

	public static void onCreate(Activity activity) {
		calls.add("onCreate");
	}

	public static void onStart(Activity activity) {
		calls.add("onStart");
	}

	public static void onResume(Activity activity) {
		calls.add("onResume");
	}

	public static void onPause(Activity activity) {
		calls.add("onPause");
	}

	public static void onStop(Activity activity) {
		calls.add("onStop");
	}

	public static void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}

	public static void reset() {
		appId = null;
		appSignature = null;
		calls.clear();
	}
}
