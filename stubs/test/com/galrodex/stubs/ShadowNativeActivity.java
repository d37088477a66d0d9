// Stand-in for the host's part of android.app.NativeActivity that Robolectric cannot run: the real
// onCreate loads the app's native code through the activity's class loader, cast to
// BaseDexClassLoader, which fails on the JVM. This shadow's onCreate runs only Activity.onCreate,
// so no native code is attached; NativeActivity's other lifecycle methods then pass a null handle
// to its native hooks, which Robolectric does not run. It extends ShadowActivity so that
// shadowOf(activity) keeps working for the game's activity.
// Registered in src/test/resources/robolectric.properties: shadows=com.galrodex.stubs.ShadowNativeActivity
package com.galrodex.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		reflector(ActivityOnCreate.class, realActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityOnCreate {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
