package com.pritalio.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.xgame.UnityPlayerActivity;
import com.pritalio.fw.view.PritalioFloatingMenu;
import com.pritalio.fw.window.FloatingWindowManager;
import com.pritalio.stubs.server.FloatRoutes;
import com.pritalio.stubs.server.PlatformServer;
import com.pritalio.tc.ui.view.AnnouncementView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDate;

/** J18 share and invite, J19 code exchange: a new player logs in, enters the game, opens the float menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndExchangeTest {
	private PlatformServer server;
	private FloatRoutes routes;
	private UnityPlayerActivity game;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		routes = FloatRoutes.of(server);
		FloatRoutes.Game g = routes.games.get("cdj");
		g.status = g.announce = g.share = g.exchange = "1";
		ShareDialog.reset();
		FloatingWindowManager.getInstance().windowManagerFinish();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		while (shadowOf(game).getNextStartedActivity() != null) {
		}
		uid = loginAsNewPlayer(game);
	}

	@After
	public void tearDown() {
		FloatingWindowManager.getInstance().windowManagerFinish();
	}

	/** The game's login; the player starts without an account (the free, device login). The uid. */
	public static String loginAsNewPlayer(Activity game) throws Exception {
		PageContainer.isIntoLoginPage = false;
		ShadowSettings.setCanDrawOverlays(true);
		UnityPlayer.messages.clear();
		PlatformInterface.login();
		TestSupport.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		PageContainer page = Robolectric.buildActivity(PageContainer.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The first login shows the announcement; OK goes on to the login screen.
		if (page.getCurrentView() instanceof AnnouncementView) {
			((AnnouncementView) page.getCurrentView()).getSureBtn().performClick();
		}
		((LoginView) page.getCurrentView()).getFreeBtn().performClick();
		TestSupport.waitUntil(() -> !UnityPlayer.messages.isEmpty());
		UnityPlayer.Message m = UnityPlayer.messages.get(0);
		assertEquals("OnLoginSuccess", m.method);
		return m.message.split("\\|")[2];
	}

	/** The game enters the world with a role; the player taps the float button and an item. */
	private Intent openMenuItem(String roleId, int item) throws Exception {
		PlatformInterface.setRoleInfo(roleId, "勇者", "s1", "20");
		PlatformInterface.doSdkStatistics();
		TestSupport.waitUntil(() -> FloatingWindowManager.getInstance().floatBtn != null);
		View btn = FloatingWindowManager.getInstance().floatBtn;
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		PritalioFloatingMenu menu = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof PritalioFloatingMenu) {
				menu = (PritalioFloatingMenu) v;
			}
		}
		menu.three.getChildAt(item).performClick();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(uid, started.getStringExtra("userId"));
		assertEquals(roleId, started.getStringExtra("roleId"));
		assertEquals("s1", started.getStringExtra("serverCode"));
		return started;
	}

	private boolean reported(String type, String roleId, String inviteCode) {
		return routes.done.contains(type + "|" + uid + "|" + roleId + "|s1|" + inviteCode + "|" + LocalDate.now());
	}

	/** Delivers what the user did in the screen the page opened for a result. */
	private void userReturns(Activity page, String action, int resultCode, Intent data) throws Exception {
		TestSupport.waitUntil(() -> {
			// Earlier starts (the page itself) are passed over.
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
		Intent intent = openMenuItem("r18", 1);
		assertEquals(SocialNetwork.class.getName(), intent.getComponent().getClassName());
		SocialNetwork page = Robolectric.buildActivity(SocialNetwork.class, intent).setup().get();
		SocialNetworkView view = (SocialNetworkView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		TestSupport.waitUntil(() -> routes.inviteCodes.containsKey("cdj|" + uid));
		String code = routes.inviteCodes.get("cdj|" + uid);
		TestSupport.waitUntil(() -> hasText(view, "我的推薦碼 : " + code));
		assertTrue(hasText(view, "本日獎勵 : " + routes.games.get("cdj").shareReward));

		// Facebook share: closed without posting, nothing is reported; posted, it is.
		view.getFbShareIV().performClick();
		userReturns(page, ShareDialog.ACTION_SHARE, Activity.RESULT_CANCELED, ShareDialog.userCancels());
		view.getFbShareIV().performClick();
		userReturns(page, ShareDialog.ACTION_SHARE, Activity.RESULT_OK, ShareDialog.userShares("post-1"));
		TestSupport.waitUntil(() -> reported("fb_share", "r18", code));
		assertEquals(1, routes.done.stream().filter(d -> d.startsWith("fb_share|" + uid)).count());

		view.getFbInviteIV().performClick();
		userReturns(page, ShareDialog.ACTION_SHARE, Activity.RESULT_OK, ShareDialog.userShares("post-2"));
		TestSupport.waitUntil(() -> reported("fb_invite", "r18", code));

		// LINE opens with the invite text; its return is reported.
		View line = ((ViewGroup) view.getFbInviteIV().getParent()).getChildAt(2);
		line.performClick();
		userReturns(page, "line://msg/text/", Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> reported("line_invite", "r18", code));

		view.getCopyInviteCode().performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		view.getCloseIV().performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void exchangeSendsTheCodeForTheRoleAndShowsTheAnswer() throws Exception {
		routes.serials.put("GIFT-J19", "鑽石 x100");
		Intent intent = openMenuItem("r19", 2);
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

		view.getRecommCodeInput().setText("GIFT-J19");
		view.getExchangeBtn().performClick();
		TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("兌換成功"));
		assertEquals("r19", routes.exchanged.get("cdj|" + uid + "|GIFT-J19"));
		String sent = server.requests.get(server.requests.size() - 1);
		assertTrue(sent, sent.startsWith("twgame/exchangeCode.shtml?") && sent.contains("code=GIFT-J19")
				&& sent.contains("userId=" + uid) && sent.contains("roleId=r19") && sent.contains("serverCode=s1"));
		// Only the two codes were sent.
		assertEquals(2, server.requests.subList(before, server.requests.size()).stream()
				.filter(r -> r.startsWith("twgame/exchangeCode.shtml?")).count());
		assertEquals("", view.getRecommCodeInput().getText().toString());

		view.getCloseIV().performClick();
		assertTrue(page.isFinishing());
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
