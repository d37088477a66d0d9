package com.pritalio.fw.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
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

import com.facebook.share.widget.ShareDialog;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.xgame.UnityPlayerActivity;
import com.pritalio.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.fw.view.PritalioFloatingBtn;
import com.pritalio.fw.view.PritalioFloatingMenu;
import com.pritalio.stubs.server.FloatRoutes;
import com.pritalio.stubs.server.PlatformServer;
import com.pritalio.tc.ui.GameServerAnnounceWebsit;
import com.pritalio.tc.ui.PageContainer;
import com.pritalio.tc.ui.RecommCodeExchangeActivity;
import com.pritalio.tc.ui.SocialNetwork;
import com.pritalio.tc.ui.view.AnnouncementView;
import com.pritalio.tc.ui.view.GameServerAnnounceView;
import com.pritalio.tc.ui.view.LoginView;
import com.pritalio.tc.ui.view.RecommCodeExchangeView;
import com.pritalio.tc.ui.view.SocialNetworkView;
import com.pritalio.testsupport.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Float button, game-server announcement, share and invite, code exchange: a new
 * player logs in, the game enters its world (doSdkStatistics), the player uses the float button.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
	private PlatformServer server;
	private FloatRoutes routes;
	private FloatRoutes.Game game;
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;
	private Sensor accelerometer;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		routes = FloatRoutes.of(server);
		game = routes.games.get("cdj");
		game.status = game.announce = game.share = game.exchange = "1";
		ShareDialog.reset();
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

	/** The game's login; a new player takes the free (device) login. */
	private void login() throws Exception {
		PageContainer.isIntoLoginPage = false;
		ShadowSettings.setCanDrawOverlays(true);
		UnityPlayer.messages.clear();
		PlatformInterface.login();
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		PageContainer page = Robolectric.buildActivity(PageContainer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		if (page.getCurrentView() instanceof AnnouncementView) {
			((AnnouncementView) page.getCurrentView()).getSureBtn().performClick();
		}
		((LoginView) page.getCurrentView()).getFreeBtn().performClick();
		TestSupport.waitUntil(() -> !UnityPlayer.messages.isEmpty());
		assertEquals("OnLoginSuccess", UnityPlayer.messages.get(0).method);
		uid = UnityPlayer.messages.get(0).message.split("\\|")[2];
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
	}

	private void tap(PritalioFloatingBtn btn) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) btn.getLayoutParams();
		touch(btn, MotionEvent.ACTION_DOWN, lp.x + 10, lp.y + 10);
		touch(btn, MotionEvent.ACTION_UP, lp.x + 10, lp.y + 10);
	}

	/** Taps the button and the menu item; the page the item starts, for the role. */
	private Intent openMenuItem(String roleId, int item) throws Exception {
		enterGame(roleId);
		tap(button());
		FloatingWindowManager.getInstance().menu.three.getChildAt(item).performClick();
		assertNull(FloatingWindowManager.getInstance().menu);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The first request to the path since the given count, or null. */
	private String request(int before, String path) {
		synchronized (server.requests) {
			for (String r : server.requests.subList(before, server.requests.size())) {
				if (r.startsWith(path + "?")) {
					return r;
				}
			}
		}
		return null;
	}

	@Test
	public void floatButtonAppearsMovesOpensTheMenuAndComesBackOnAShake() throws Exception {
		game.share = "0";
		login();
		int before = enterGame("r1");
		PritalioFloatingBtn btn = button();
		// The role's login to its game server was reported with the role's values.
		TestSupport.waitUntil(() -> routes.roles.containsKey("cdj|s1|r1"));
		String login = request(before, "role_serverLogin.shtml");
		assertTrue(login, login.contains("gameCode=cdj") && login.contains("uid=" + uid) && login.contains("roleId=r1")
				&& login.contains("serverCode=s1") && login.contains("roleName=" + URLEncoder.encode("勇者r1", "UTF-8")));

		// At the right edge, centred.
		int w = FloatingWindowManager.screenWidth;
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) btn.getLayoutParams();
		assertEquals(View.VISIBLE, btn.getVisibility());
		assertEquals(w - lp.width, lp.x);
		assertEquals(FloatingWindowManager.screenHeight / 2 - lp.height / 2, lp.y);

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

		// A tap opens the menu with the enabled items (announce, exchange).
		tap(btn);
		PritalioFloatingMenu menu = FloatingWindowManager.getInstance().menu;
		assertTrue(windows().contains(menu));
		assertEquals(2, menu.three.getChildCount());

		// The menu's close hides the button and shows the hint; a shake brings the button back.
		menu.four.getChildAt(0).performClick();
		assertFalse(windows().contains(menu));
		assertEquals(View.GONE, btn.getVisibility());
		View hintView = windows().get(windows().size() - 1);
		AnimationDrawable hint = (AnimationDrawable) ((ViewGroup) hintView).getChildAt(0).getBackground();
		assertTrue(hint.isRunning() && hint.getNumberOfFrames() >= 2);
		// Disabled again while the hint shows: the shake below still clears every hint.
		FloatingWindowManager.getInstance().windowManagerDisable();
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {35f, 4f, 9.8f}).setTimestamp(System.nanoTime()).build());
		assertEquals(View.VISIBLE, btn.getVisibility());
		assertFalse(windows().contains(hintView));

		// The game leaving the screen hides it, coming back shows it.
		controller.pause();
		assertEquals(View.GONE, btn.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, btn.getVisibility());

		// The float view destroyed with the menu open takes the menu away too.
		tap(btn);
		menu = FloatingWindowManager.getInstance().menu;
		PritalioPlatformFloatViewManager.getInstance().pritalioDestroyFloatView(activity);
		assertFalse(windows().contains(menu) || windows().contains(btn));
	}

	/** Waits for the button status answer to reach the UI thread. */
	private void statusAnswered(int before) throws Exception {
		TestSupport.waitUntil(() -> request(before, "twgame/getFloatBtnStatus.shtml") != null);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void noButtonWhenTheServerTurnsItOffOrRefuses() throws Exception {
		game.status = "0";
		statusAnswered(enterGame("r5"));
		assertNull(FloatingWindowManager.getInstance().floatBtn);
		// A refused request (the game's key does not match): no button either.
		routes.games.put("cdj", new FloatRoutes.Game("anotherKey"));
		try {
			statusAnswered(enterGame("r6"));
			assertNull(FloatingWindowManager.getInstance().floatBtn);
		} finally {
			routes.games.put("cdj", game);
		}
	}

	@Test
	public void announceItemOpensTheServersAnnouncementPage() throws Exception {
		Intent started = openMenuItem("r2", 0);
		assertEquals(GameServerAnnounceWebsit.class.getName(), started.getComponent().getClassName());
		String home = "http://www.gameportal.example/cdj/announce/s1.html";
		assertEquals(home, started.getStringExtra("loadURL"));

		GameServerAnnounceWebsit site = Robolectric.buildActivity(GameServerAnnounceWebsit.class, started).setup().get();
		GameServerAnnounceView view = (GameServerAnnounceView) ((ViewGroup) site.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView web = shadowOf(view.getWebView());
		assertEquals(home, web.getLastLoadedUrl());
		// The page was shown, then the user followed a link inside it.
		web.pushEntryToHistory(home);
		view.getWebView().loadUrl(home + "?event");
		web.pushEntryToHistory(home + "?event");
		view.getGoBackBtn().performClick();
		assertEquals(1, web.getGoBackInvocations());
		view.getGoNextBtn().performClick();
		assertEquals(1, web.getGoForwardInvocations());
		view.getGoHomeBtn().performClick();
		assertEquals(home, web.getLastLoadedUrl());
		view.getRefreshBtn().performClick();
		assertEquals(1, web.getReloadInvocations());
		// The back key walks the page history; close closes.
		site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, web.getGoBackInvocations());
		assertFalse(site.isFinishing());
		view.getCloseIV().performClick();
		assertTrue(site.isFinishing());
	}

	private boolean reported(String type, String inviteCode) {
		return routes.done.contains(type + "|" + uid + "|r3|s1|" + inviteCode + "|" + LocalDate.now());
	}

	/** Delivers what the user did in the screen (Facebook, LINE) the page opened for a result. */
	private void userReturns(Activity page, String action, int resultCode, Intent data) throws Exception {
		TestSupport.waitUntil(() -> {
			ShadowActivity.IntentForResult next = shadowOf(page).peekNextStartedActivityForResult();
			while (next != null && !next.intent.toUri(0).contains(action)) {
				shadowOf(page).getNextStartedActivityForResult();
				next = shadowOf(page).peekNextStartedActivityForResult();
			}
			return next != null;
		});
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, resultCode, data);
	}

	@Test
	public void shareInviteLineAndCopyAreReportedForTheRole() throws Exception {
		login();
		Intent intent = openMenuItem("r3", 1);
		assertEquals(SocialNetwork.class.getName(), intent.getComponent().getClassName());
		SocialNetwork page = Robolectric.buildActivity(SocialNetwork.class, intent).setup().get();
		SocialNetworkView view = (SocialNetworkView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		TestSupport.waitUntil(() -> routes.inviteCodes.containsKey("cdj|" + uid));
		String code = routes.inviteCodes.get("cdj|" + uid);
		ArrayList<View> shown = new ArrayList<View>();
		TestSupport.waitUntil(() -> {
			view.findViewsWithText(shown, "我的推薦碼 : " + code, View.FIND_VIEWS_WITH_TEXT);
			return !shown.isEmpty();
		});

		// Facebook share: closed without posting, nothing is reported; posted, it is.
		view.getFbShareIV().performClick();
		userReturns(page, ShareDialog.ACTION_SHARE, Activity.RESULT_CANCELED, ShareDialog.userCancels());
		view.getFbShareIV().performClick();
		userReturns(page, ShareDialog.ACTION_SHARE, Activity.RESULT_OK, ShareDialog.userShares("post-1"));
		TestSupport.waitUntil(() -> reported("fb_share", code));
		assertEquals(1, routes.done.stream().filter(d -> d.startsWith("fb_share|" + uid)).count());

		view.getFbInviteIV().performClick();
		userReturns(page, ShareDialog.ACTION_SHARE, Activity.RESULT_OK, ShareDialog.userShares("post-2"));
		TestSupport.waitUntil(() -> reported("fb_invite", code));

		// LINE opens with the invite text; its return is reported.
		((ViewGroup) view.getFbInviteIV().getParent()).getChildAt(2).performClick();
		userReturns(page, "line://msg/text/", Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> reported("line_invite", code));

		view.getCopyInviteCode().performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		view.getCloseIV().performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void exchangeSendsTheCodeForTheRoleAndShowsTheAnswer() throws Exception {
		routes.serials.put("GIFT-GEMS", "鑽石 x100");
		login();
		Intent intent = openMenuItem("r4", 2);
		assertEquals(RecommCodeExchangeActivity.class.getName(), intent.getComponent().getClassName());
		RecommCodeExchangeActivity page = Robolectric.buildActivity(RecommCodeExchangeActivity.class, intent).setup().get();
		RecommCodeExchangeView view = (RecommCodeExchangeView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

		// An empty code is refused before anything is sent.
		int before = server.requests.size();
		view.getRecommCodeInput().setText("  ");
		view.getExchangeBtn().performClick();
		assertEquals("請輸入推薦碼或獎勵序號", ShadowToast.getTextOfLatestToast());
		assertTrue(view.getExchangeBtn().isEnabled());

		// A code the server does not know: its answer is shown.
		view.getRecommCodeInput().setText("NO-SUCH");
		view.getExchangeBtn().performClick();
		TestSupport.waitUntil(() -> "序號不存在".equals(ShadowToast.getTextOfLatestToast()));

		view.getRecommCodeInput().setText("GIFT-GEMS");
		view.getExchangeBtn().performClick();
		TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("兌換成功"));
		assertEquals("r4", routes.exchanged.get("cdj|" + uid + "|GIFT-GEMS")); // sent with the role's ids
		assertEquals(2, server.requests.subList(before, server.requests.size()).stream()
				.filter(r -> r.startsWith("twgame/exchangeCode.shtml?")).count());
		assertEquals("", view.getRecommCodeInput().getText().toString());
		view.getCloseIV().performClick();
		assertTrue(page.isFinishing());
	}
}
