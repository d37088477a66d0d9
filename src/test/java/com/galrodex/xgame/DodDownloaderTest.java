/*
 * Drives UnityPlayerActivity's download methods against a local HTTP server: StartDownloadProg
 * starts a background download, GetDownloadStateData is polled until it stops reporting
 * "downloading", and InstallApk and ManualDownload start view intents that the shadow activity
 * records.
 */
package com.galrodex.xgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.pritalio.testsupport.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The game's update download through the activity (StartDownloadProg ... InstallApk). */
@RunWith(RobolectricTestRunner.class)
public class DodDownloaderTest {
	/**
	 * The byte pattern makes the byte-by-byte file comparison meaningful, and the 20000 length is
	 * the size expected in the state string "done,20000,20000".
	 */
	private final byte[] apk = new byte[20000];
	private HttpServer files;
	private String base;
	private UnityPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 7);
		}
		// A download site: serves the apk, answers 404 for anything else.
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only the exact path /cdj-1.1.apk is served. Anything else gets 404 with length -1, which
		// sends no body.
		files.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/cdj-1.1.apk");
			ex.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
			OutputStream out = ex.getResponseBody();
			if (found) {
				out.write(apk);
			}
			out.close();
		});
		files.start();
		// Port 0 lets the system pick a free port, so the base URL is read back after start().
		base = "http://127.0.0.1:" + files.getAddress().getPort();
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		// The phone permission is granted before launch so the start does not wait on the
		// permission request that StartTest exercises.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Drains the activities started during launch, so later getNextStartedActivity calls see
		// only the intents these tests cause.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	@After
	public void tearDown() {
		files.stop(0);
	}

	@Test
	public void updateDownloadsThenInstalls() throws Exception {
		final String url = base + "/cdj-1.1.apk";
		assertTrue(activity.StartDownloadProg(url));
		TestSupport.waitUntil(() -> !activity.GetDownloadStateData(url).startsWith("downloading"));

		// The state string reads state, bytes received, total bytes. The file is saved under the
		// app's files directory as download/ plus the URL's file name.
		assertEquals("done,20000,20000", activity.GetDownloadStateData(url));
		File file = new File(activity.getFilesDir(), "download/cdj-1.1.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		assertTrue(activity.InstallApk(url));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a content URI from the file provider with read permission granted,
		// not a file path.
		assertEquals("content://com.pritalio.cdj.fileprovider/download/cdj-1.1.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void noInstallerBeforeADownloadOrAfterAFailedOne() throws Exception {
		final String missing = base + "/missing.apk";
		// A URL that was never started reports "none,0,0", and InstallApk refuses it without
		// starting anything.
		assertEquals("none,0,0", activity.GetDownloadStateData(missing));
		assertFalse(activity.InstallApk(missing));
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertTrue(activity.StartDownloadProg(missing));
		TestSupport.waitUntil(() -> !activity.GetDownloadStateData(missing).startsWith("downloading"));
		assertEquals("failed,0,-1", activity.GetDownloadStateData(missing));
		assertFalse(activity.InstallApk(missing));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// After a failed download no partial file is left behind, and InstallApk still returns
		// false.
		assertFalse(new File(activity.getFilesDir(), "download/missing.apk").exists());
	}

	@Test
	public void manualDownloadOpensTheUrlInTheBrowser() {
		assertTrue(activity.ManualDownload(base + "/cdj-1.1.apk"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "/cdj-1.1.apk", view.getDataString());
		// An empty URL is refused and starts no browser intent.
		assertFalse(activity.ManualDownload(""));
	}
}
