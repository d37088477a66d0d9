// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager): the activity
// hands it its activity results and it calls the callback registered for that request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	final class Factory {

		private Factory() {
		}

		public static CallbackManager create() {
			return new CallbackManagerImpl();
		}
	}
}
