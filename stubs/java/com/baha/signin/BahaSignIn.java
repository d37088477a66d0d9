// Stand-in for the Baha (Bahamut) account sign-in SDK: the app asks it to sign the user in and gets
// the Baha user id back through a callback, on the UI thread. Here nothing is shown: the sign-in
// stays pending until a test or a run decides what the user did, with userSignsIn(id) or
// userCancels(); until then the callback is not called.
package com.baha.signin;

import android.app.Activity;

public class BahaSignIn {

	/** The answer of one sign-in. */
	public interface SignInCallback {
		void onSignedIn(String bahaUserId);

		void onCancel();
	}

	private static Activity pendingActivity;
	private static SignInCallback pendingCallback;

	/** Starts a sign-in for the activity; the answer comes to the callback. */
	public static synchronized void signIn(Activity activity, SignInCallback callback) {
		pendingActivity = activity;
		pendingCallback = callback;
	}

	/** The user signed in as bahaUserId (test or run only). */
	public static void userSignsIn(final String bahaUserId) {
		final SignInCallback callback = take();
		if (callback != null) {
			pendingActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onSignedIn(bahaUserId);
				}
			});
		}
	}

	/** The user closed the sign-in (test or run only). */
	public static void userCancels() {
		final SignInCallback callback = take();
		if (callback != null) {
			pendingActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onCancel();
				}
			});
		}
	}

	private static synchronized SignInCallback take() {
		SignInCallback callback = pendingCallback;
		pendingCallback = null;
		return callback;
	}
}
