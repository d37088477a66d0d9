// Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient).
// connect() answers later on the main thread, through the same callbacks as the real one:
// - Play services not available (GooglePlayServicesUtil.setServiceState): onConnectionFailed with
//   that code and no resolution;
// - no Google account picked for the app yet: onConnectionFailed(SIGN_IN_REQUIRED) whose
//   resolution is the account picker, a real Intent (ACTION_PICK_ACCOUNT);
// - otherwise onConnected.
// Only a test or a run picks the account: userPicksAccount(email, id, name) and then delivers the
// returned Intent as the picker's result (Robolectric: shadowOf(activity).receiveResult(...)).
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {

	public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.standin.PICK_ACCOUNT";
	public static final String EXTRA_ACCOUNT_NAME = "authAccount";

	public interface ConnectionCallbacks {
		int CAUSE_SERVICE_DISCONNECTED = 1;
		int CAUSE_NETWORK_LOST = 2;

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** The Google account the user picked for the app. */
	public static final class SignedInAccount {
		public final String email;
		public final String id;
		public final String displayName;

		SignedInAccount(String email, String id, String displayName) {
			this.email = email;
			this.id = id;
			this.displayName = displayName;
		}
	}

	private static volatile SignedInAccount account;

	private enum State { DISCONNECTED, CONNECTING, CONNECTED }

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Set<Api> apis;
	private final Set<Scope> scopes;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile State state = State.DISCONNECTED;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		callbacks = new ArrayList<>(builder.callbacks);
		failedListeners = new ArrayList<>(builder.failedListeners);
		apis = new HashSet<>(builder.apis);
		scopes = new HashSet<>(builder.scopes);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (state != State.DISCONNECTED) {
			return;
		}
		state = State.CONNECTING;
		handler.post(this::finishConnect);
	}

	private void finishConnect() {
		if (state != State.CONNECTING) {
			return;
		}
		int service = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		ConnectionResult failure = null;
		if (service != ConnectionResult.SUCCESS) {
			failure = new ConnectionResult(service, null);
		} else if (account == null) {
			failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_PICK_ACCOUNT));
		}
		if (failure != null) {
			state = State.DISCONNECTED;
			for (OnConnectionFailedListener listener : failedListeners) {
				listener.onConnectionFailed(failure);
			}
		} else {
			state = State.CONNECTED;
			for (ConnectionCallbacks callback : callbacks) {
				callback.onConnected(null);
			}
		}
	}

	public void disconnect() {
		state = State.DISCONNECTED;
	}

	public boolean isConnected() {
		return state == State.CONNECTED;
	}

	public boolean isConnecting() {
		return state == State.CONNECTING;
	}

	/** Forgets the picked account and connects again, so the user is asked to pick one. */
	public void clearDefaultAccountAndReconnect() {
		requireConnected(null);
		account = null;
		state = State.DISCONNECTED;
		connect();
	}

	/** For the API stand-ins: throws as the real calls do on a client not connected (or without api). */
	public void requireConnected(Api api) {
		if (state != State.CONNECTED) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		if (api != null && !apis.contains(api)) {
			throw new IllegalStateException("GoogleApiClient was not built with " + api);
		}
	}

	public static SignedInAccount getSignedInAccount() {
		return account;
	}

	/** The user signs out of the app's Google account (as Games.signOut does). */
	public static void clearSignedInAccount() {
		account = null;
	}

	/** The user picks this Google account in the picker: the picker's result Intent to deliver. */
	public static Intent userPicksAccount(String email, String id, String displayName) {
		account = new SignedInAccount(email, id, displayName);
		Intent data = new Intent();
		data.putExtra(EXTRA_ACCOUNT_NAME, email);
		return data;
	}

	public static void reset() {
		account = null;
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
		private final Set<Api> apis = new HashSet<>();
		private final Set<Scope> scopes = new HashSet<>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			scopes.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
