// Stand-in for the Facebook SDK's result callback (com.facebook.FacebookCallback): login and share
// results reach it through a CallbackManager fed from the activity's onActivityResult.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
