// The start command's host part: Robolectric stands in for the Android device. It starts the
// platform server stand-in, launches UnityPlayerActivity as the home screen would, and prints
// the views on screen, what the engine received and what the server was asked.
// Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
package com.galrodex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.xgame.UnityPlayerActivity;
import com.pritalio.cdj.R;
import com.pritalio.stubs.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.pritalioServerPort));
		PlatformServer server = new PlatformServer(port).start();
		// The user allows the phone-state permission the platform asks for at start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("== on screen");
		print(activity.getWindow().getDecorView(), "");
		System.out.println("== the engine received");
		System.out.println(UnityPlayer.messages);
		System.out.println("== the platform server was asked");
		System.out.println(server.requests);
		server.stop();
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
