// Stand-in for Google Play services' availability helper
// (com.google.android.gms.common.GooglePlayServicesUtil). The services count as present unless a
// test or a run says otherwise with setServiceState; the error dialog is a plain AlertDialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private static volatile int serviceState = ConnectionResult.SUCCESS;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return serviceState;
	}

	/** The device's Play services state, e.g. ConnectionResult.SERVICE_MISSING. */
	public static void setServiceState(int state) {
		serviceState = state;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	public static void reset() {
		serviceState = ConnectionResult.SUCCESS;
	}
}
