// Stand-in for the Facebook SDK's CallbackManager implementation: keeps one callback per request
// code (a later registration replaces an earlier one) and reads the outcome from the result Intent
// that a test's or a run's "user action" call built (LoginManager.userLogsIn, ShareDialog.userShares
// and the like). A result with no outcome, such as the back key, counts as a cancel.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

	public static final String EXTRA_OUTCOME = "com.facebook.standin.OUTCOME";
	public static final String EXTRA_ERROR = "com.facebook.standin.ERROR";
	public static final String SUCCESS = "success";
	public static final String CANCEL = "cancel";
	public static final String ERROR = "error";

	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> callbacks = new HashMap<>();

	public synchronized void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback;
		synchronized (this) {
			callback = callbacks.get(requestCode);
		}
		if (callback == null) {
			return false;
		}
		callback.onActivityResult(resultCode, data);
		return true;
	}

	/** A result Intent saying what the user did. */
	public static Intent result(String outcome) {
		Intent data = new Intent();
		data.putExtra(EXTRA_OUTCOME, outcome);
		return data;
	}

	/** Calls onError or onCancel as the result says; returns true when it says success. */
	public static <T> boolean succeeded(Intent data, FacebookCallback<T> callback) {
		String outcome = data == null ? null : data.getStringExtra(EXTRA_OUTCOME);
		if (SUCCESS.equals(outcome)) {
			return true;
		}
		if (ERROR.equals(outcome)) {
			String message = data.getStringExtra(EXTRA_ERROR);
			callback.onError(new FacebookException(message == null ? "error" : message));
		} else {
			callback.onCancel();
		}
		return false;
	}
}
