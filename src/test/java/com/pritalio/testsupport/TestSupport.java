package com.pritalio.testsupport;

import static org.junit.Assert.fail;

import com.pritalio.cdj.R;
import com.pritalio.stubs.server.PlatformServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the platform server stand-in on the port of the app's settings, started
 * once per test JVM, and a wait for work that runs off the UI thread and posts back to it.
 */
public class TestSupport {
	private static PlatformServer server;

	public static synchronized PlatformServer server() throws Exception {
		if (server == null) {
			int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.pritalioServerPort));
			server = new PlatformServer(port).start();
		}
		return server;
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in time");
	}
}
