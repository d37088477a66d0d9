package com.pritalio.fw.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galrodex.platform.PlatformInterface;
import com.galrodex.xgame.UnityPlayerActivity;
import com.pritalio.fw.view.PritalioFloatingBtn;
import com.pritalio.fw.view.PritalioFloatingMenu;
import com.pritalio.stubs.server.FloatRoutes;
import com.pritalio.stubs.server.PlatformServer;
import com.pritalio.tc.ui.GameServerAnnounceWebsit;
import com.pritalio.tc.ui.ShareAndExchangeTest;
import com.pritalio.testsupport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** J16 float button and J17 game-server announcement page, from the game's doSdkStatistics. */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
	private PlatformServer server;
	private FloatRoutes.Game game;
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		game = FloatRoutes.of(server).games.get("cdj");
		game.status = game.announce = game.share = game.exchange = "1";
		FloatingWindowManager.getInstance().windowManagerFinish();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	@After
	public void tearDown() {
		FloatingWindowManager.getInstance().windowManagerFinish();
	}

	/** The game enters its world with a role, and the float view is asked for. */
	private int enterGame(String roleId) {
		int before = server.requests.size();
		PlatformInterface.setRoleInfo(roleId, "勇者" + roleId, "s1", "12");
		PlatformInterface.doSdkStatistics();
		return before;
	}

	private PritalioFloatingBtn button() throws Exception {
		TestSupport.waitUntil(() -> FloatingWindowManager.getInstance().floatBtn != null);
		return FloatingWindowManager.getInstance().floatBtn;
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
	}

	/** A touch at a screen point, seen from the button wherever its window is now. */
	private void touch(PritalioFloatingBtn btn, int action, int rawX, int rawY) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) btn.getLayoutParams();
		MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		e.offsetLocation(-lp.x, -lp.y);
		btn.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(PritalioFloatingBtn btn) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) btn.getLayoutParams();
		touch(btn, MotionEvent.ACTION_DOWN, lp.x + 10, lp.y + 10);
		touch(btn, MotionEvent.ACTION_UP, lp.x + 10, lp.y + 10);
	}

	private void shake() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {35f, 4f, 9.8f}).setTimestamp(System.nanoTime()).build());
	}

	@Test
	public void floatButtonAppearsMovesOpensTheMenuAndComesBackOnAShake() throws Exception {
		game.share = "0";
		String uid = ShareAndExchangeTest.loginAsNewPlayer(activity);
		int before = enterGame("r16");
		PritalioFloatingBtn btn = button();
		// The role's login to its game server was reported with the role's values.
		TestSupport.waitUntil(() -> FloatRoutes.of(server).roles.containsKey("cdj|s1|r16"));
		String login = roleLogin(before);
		assertTrue(login, login.contains("gameCode=cdj") && login.contains("uid=" + uid) && login.contains("roleId=r16")
				&& login.contains("serverCode=s1") && login.contains("roleName=" + URLEncoder.encode("勇者r16", "UTF-8")));

		// At the right edge, centred.
		int w = FloatingWindowManager.screenWidth;
		int h = FloatingWindowManager.screenHeight;
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) btn.getLayoutParams();
		assertEquals(View.VISIBLE, btn.getVisibility());
		assertEquals(w - lp.width, lp.x);
		assertEquals(h / 2 - lp.height / 2, lp.y);

		// A drag moves it by the finger's way; past the edges it stays on screen.
		int x0 = lp.x, y0 = lp.y;
		touch(btn, MotionEvent.ACTION_DOWN, x0 + 10, y0 + 10);
		touch(btn, MotionEvent.ACTION_MOVE, x0 - 190, y0 + 60);
		assertEquals(x0 - 200, lp.x);
		assertEquals(y0 + 50, lp.y);
		touch(btn, MotionEvent.ACTION_MOVE, x0 - 190, -5000);
		assertEquals(0, lp.y);
		touch(btn, MotionEvent.ACTION_UP, x0 + 5000, y0 - 40);
		assertEquals(w - lp.width, lp.x);
		assertEquals(y0 - 50, lp.y);
		assertNull(FloatingWindowManager.getInstance().menu);

		// A tap opens the menu with the enabled items (announce, exchange) and locks the button.
		tap(btn);
		PritalioFloatingMenu menu = FloatingWindowManager.getInstance().menu;
		assertNotNull(menu);
		assertTrue(windows().contains(menu));
		assertEquals(2, menu.three.getChildCount());

		// The menu's close hides the button and shows the hint; a shake brings the button back.
		menu.four.getChildAt(0).performClick();
		assertFalse(windows().contains(menu));
		assertEquals(View.GONE, btn.getVisibility());
		View hintView = null;
		for (View v : windows()) {
			if (v != btn && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 1
					&& ((ViewGroup) v).getChildAt(0).getBackground() instanceof AnimationDrawable) {
				hintView = v;
			}
		}
		assertNotNull(hintView);
		AnimationDrawable hint = (AnimationDrawable) ((ViewGroup) hintView).getChildAt(0).getBackground();
		assertTrue(hint.getNumberOfFrames() >= 2);
		shake();
		assertEquals(View.VISIBLE, btn.getVisibility());
		assertFalse(windows().contains(hintView));

		// The game leaving the screen hides it, coming back shows it.
		controller.pause();
		assertEquals(View.GONE, btn.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, btn.getVisibility());
	}

	private String roleLogin(int before) {
		synchronized (server.requests) {
			for (String r : server.requests.subList(before, server.requests.size())) {
				if (r.startsWith("role_serverLogin.shtml?")) {
					return r;
				}
			}
		}
		return null;
	}

	/** Waits for the button status answer to reach the UI thread. */
	private void statusAnswered(int before) throws Exception {
		TestSupport.waitUntil(() -> {
			synchronized (server.requests) {
				for (String r : server.requests.subList(before, server.requests.size())) {
					if (r.startsWith("twgame/getFloatBtnStatus.shtml?")) {
						return true;
					}
				}
				return false;
			}
		});
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void noButtonWhenTheServerTurnsItOffOrRefuses() throws Exception {
		game.status = "0";
		statusAnswered(enterGame("r16b"));
		assertNull(FloatingWindowManager.getInstance().floatBtn);
		// A refused request (the game's key does not match): no button either.
		FloatRoutes.of(server).games.put("cdj", new FloatRoutes.Game("anotherKey"));
		try {
			statusAnswered(enterGame("r16c"));
			assertNull(FloatingWindowManager.getInstance().floatBtn);
		} finally {
			FloatRoutes.of(server).games.put("cdj", game);
		}
	}

	@Test
	public void announceItemOpensTheServersAnnouncementPage() throws Exception {
		enterGame("r17");
		PritalioFloatingBtn btn = button();
		tap(btn);
		FloatingWindowManager.getInstance().menu.three.getChildAt(0).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameServerAnnounceWebsit.class.getName(), started.getComponent().getClassName());
		String home = "http://www.gameportal.example/cdj/announce/s1.html";
		assertEquals(home, started.getStringExtra("loadURL"));
		assertNull(FloatingWindowManager.getInstance().menu);

		ActivityController<GameServerAnnounceWebsit> page = Robolectric.buildActivity(GameServerAnnounceWebsit.class, started).setup();
		GameServerAnnounceWebsit site = page.get();
		WebView web = (WebView) find(site.getWindow().getDecorView(), WebView.class);
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals(home, shadowWeb.getLastLoadedUrl());
		// The page was shown, then the user followed a link inside it.
		shadowWeb.pushEntryToHistory(home);
		String event = "http://www.gameportal.example/cdj/announce/event.html";
		web.loadUrl(event);
		shadowWeb.pushEntryToHistory(event);
		List<View> footer = new ArrayList<View>();
		ViewGroup bar = (ViewGroup) ((ViewGroup) web.getParent()).getChildAt(2);
		for (int i = 0; i < bar.getChildCount(); i++) {
			footer.add(((ViewGroup) bar.getChildAt(i)).getChildAt(0));
		}
		footer.get(0).performClick(); // back
		assertEquals(1, shadowWeb.getGoBackInvocations());
		footer.get(1).performClick(); // next
		assertEquals(1, shadowWeb.getGoForwardInvocations());
		footer.get(2).performClick(); // home
		assertEquals(home, shadowWeb.getLastLoadedUrl());
		footer.get(3).performClick(); // refresh
		assertEquals(1, shadowWeb.getReloadInvocations());
		// The back key walks the page history; close closes.
		site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowWeb.getGoBackInvocations());
		assertFalse(site.isFinishing());
		((ViewGroup) ((ViewGroup) web.getParent()).getChildAt(0)).getChildAt(1).performClick();
		assertTrue(site.isFinishing());
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
