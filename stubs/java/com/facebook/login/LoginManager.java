// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager). A login starts a
// real Intent (ACTION_LOGIN) for result on the activity; what the user did there is decided only
// by a test or a run: it builds the result with userLogsIn, userCancels or loginFails and delivers
// it to that activity (Robolectric: shadowOf(activity).receiveResult(startedIntent, RESULT_OK,
// data)). The activity's onActivityResult hands it to the CallbackManager, which calls the
// registered FacebookCallback; a success also makes the user's AccessToken the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

	public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
	public static final String EXTRA_PERMISSIONS = "com.facebook.standin.PERMISSIONS";
	public static final int REQUEST_CODE = 0xFB01;
	private static final String EXTRA_USER_ID = "com.facebook.standin.USER_ID";
	private static final String EXTRA_USER_NAME = "com.facebook.standin.USER_NAME";

	private static LoginManager instance;

	private ArrayList<String> permissions = new ArrayList<>();

	LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
			if (CallbackManagerImpl.succeeded(data, callback)) {
				AccessToken token = new AccessToken(data.getStringExtra(EXTRA_USER_ID),
						data.getStringExtra(EXTRA_USER_NAME), permissions);
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		this.permissions = new ArrayList<>(permissions);
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, this.permissions);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** The user signs in as userId (name may be null): the result Intent to deliver. */
	public static Intent userLogsIn(String userId, String name) {
		Intent data = CallbackManagerImpl.result(CallbackManagerImpl.SUCCESS);
		data.putExtra(EXTRA_USER_ID, userId);
		if (name != null) {
			data.putExtra(EXTRA_USER_NAME, name);
		}
		return data;
	}

	/** The user closes the login page. */
	public static Intent userCancels() {
		return CallbackManagerImpl.result(CallbackManagerImpl.CANCEL);
	}

	/** The login fails with this message. */
	public static Intent loginFails(String message) {
		Intent data = CallbackManagerImpl.result(CallbackManagerImpl.ERROR);
		data.putExtra(CallbackManagerImpl.EXTRA_ERROR, message);
		return data;
	}

	public static synchronized void reset() {
		instance = null;
		AccessToken.setCurrentAccessToken(null);
	}
}
