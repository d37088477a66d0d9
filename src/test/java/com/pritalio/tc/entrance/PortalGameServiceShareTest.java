/*
 * Drives PritalioPlatform through the calls a game makes once UnityPlayerActivity is running, and
 * checks what those calls produce outside the platform. It covers ACTION_VIEW intents for the
 * portal pages, Google game service sign-in with its score, achievement and dialog calls, and the
 * result codes and toasts of Facebook shares. Each test launches a fresh activity against the
 * TestSupport server. setUp clears the static state these tests share: page routes, the Google and
 * share test classes, the GoogleGame singleton and the connected flag. Started intents are taken
 * off Robolectric's queue one at a time, so every check consumes the intent it looks at.
 */
package com.pritalio.tc.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.xgame.UnityPlayerActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.pritalio.googlegameservice.GoogleGame;
import com.pritalio.googlegameservice.SPrefUtil;
import com.pritalio.openurl.OUOpenURL;
import com.pritalio.socialnetwork.FBSocialNetwork;
import com.pritalio.stubs.server.PortalRoutes;
import com.pritalio.testsupport.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Portal pages, Google game service, Facebook share, as the game calls PritalioPlatform. */
@RunWith(RobolectricTestRunner.class)
public class PortalGameServiceShareTest {
	/**
	 * The platform is a process-wide singleton, so its settings carry over between tests unless
	 * setUp and tearDown reset them.
	 */
	private final PritalioPlatform platform = PritalioPlatform.getInstance();
	private UnityPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		// Starting or reusing the local server before any launch, so the requests sent during init
		// get answers.
		TestSupport.server();
		PortalRoutes.resetPages();
		GoogleApiClient.reset();
		Games.reset();
		ShareDialog.reset();
		// GoogleGame holds a static instance; nulling it by reflection stops a client built in an
		// earlier test from being reused here.
		Field game = GoogleGame.class.getDeclaredField("instance");
		game.setAccessible(true);
		game.set(null, null);
		// Static flag that the tests wait on, reset so a wait cannot pass on a value left by an
		// earlier test.
		PritalioPlatform.isGoogleGameConnected = false;
		// Granted before any activity is built, so code that checks this permission during launch
		// finds it granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		PortalRoutes.resetPages();
		// The game service switch lives in the singleton, so it is turned off after each test.
		platform.setGameCenterOperation(false);
	}

	private void launch() {
		// setup() runs create, start and resume, so the platform's init runs inside this call.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Draining what launch started, so later reads see only intents from the call under test.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	private String nextStarted() {
		Intent i = shadowOf(activity).getNextStartedActivity();
		return i == null ? null : i.getAction() + " " + i.getDataString();
	}

	@Test
	public void portalPagesOpenTheUrlsFetchedAtInit() throws Exception {
		launch();
		// The page URLs arrive by an asynchronous request at init; the test waits for the service
		// entry before calling the goto methods.
		TestSupport.waitUntil(() -> OUOpenURL.getUrl(OUOpenURL.Type.service).length() > 0);
		platform.gotoFunsPage(activity);
		assertEquals(Intent.ACTION_VIEW + " https://fans.portal.example/cdj", nextStarted());
		platform.gotoBahamutPage(activity);
		assertEquals(Intent.ACTION_VIEW + " https://home.bahamut.example/cdj", nextStarted());
		platform.gotoPritalioPage(activity);
		assertEquals(Intent.ACTION_VIEW + " https://www.pritalio.example/cdj", nextStarted());
		platform.gotoServicePage(activity);
		assertEquals(Intent.ACTION_VIEW + " https://service.pritalio.example/cdj", nextStarted());
		// Shows that the init request carried the game code and version.
		assertTrue(TestSupport.server().requests.contains("twgame/getBtnUrl.shtml?gameCode=cdj&version=1.0"));
	}

	@Test
	public void aPortalPageTheServerDidNotGiveOpensNothing() throws Exception {
		// Dropping bahamut from the cdj pages before launch, so the init response has no URL for
		// it.
		PortalRoutes.pages.get("cdj").remove("bahamut");
		launch();
		// Waiting until funs is filled and bahamut is still empty proves the response was
		// processed without that entry.
		TestSupport.waitUntil(() -> OUOpenURL.getUrl(OUOpenURL.Type.funs).length() > 0
				&& OUOpenURL.getUrl(OUOpenURL.Type.bahamut).isEmpty());
		platform.gotoBahamutPage(activity);
		// With an empty URL the goto call starts no activity.
		assertNull(nextStarted());
	}

	@Test
	public void googleGameServiceConnectsSubmitsAndShows() throws Exception {
		launch();
		// The switch must be on; the scores test shows that submit and unlock do nothing while it
		// is off.
		platform.setGameCenterOperation(true);
		// First use: no account yet, so the picker opens (request 1001); the user picks one.
		platform.showGoogleGameDialog(activity);
		// The picker starts asynchronously, so the test peeks without consuming until it appears.
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoogleApiClient.ACTION_PICK_ACCOUNT, picker.getAction());
		// Returning the picked account as the picker's result lets the connection go on.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				GoogleApiClient.userPicksAccount("player@example.com", "g1", "Player"));
		// The connection completes off the calling thread.
		TestSupport.waitUntil(() -> PritalioPlatform.isGoogleGameConnected);
		SPrefUtil spref = new SPrefUtil(activity);
		// Both prefs flags are recorded after a successful first connect.
		assertTrue(spref.getIsApproveLogin());
		assertTrue(spref.getIsConnectFlag());

		platform.submitGoogleGameLeaderBoardScore(1200, "lb_power");
		platform.unlockGoogleGameAchievements("ach_first");
		// Leaderboard submissions are recorded as "id=score".
		assertEquals(Arrays.asList("lb_power=1200"), Games.Leaderboards.submitted);
		assertTrue(Games.Achievements.unlocked.contains("ach_first"));

		// Connected: the service dialog; its buttons open the leaderboards and the achievements.
		platform.showGoogleGameDialog(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens the leaderboards; idling the main looper runs the start it
		// posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The data part is " null" because the leaderboard intent carries no data URI.
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS + " null", nextStarted());
		platform.displayingGoogleGameAchievements(activity);
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS + " null", nextStarted());

		// Sign-out clears both the platform's flag and the account held by GoogleApiClient.
		platform.googleGameSignout();
		assertFalse(platform.isGoogleGameConnected());
		assertNull(GoogleApiClient.getSignedInAccount());
	}

	@Test
	public void approvedLoginConnectsAtInitAndLaterConnectsShowTheDialog() throws Exception {
		// The account is picked in advance, so connecting needs no picker.
		GoogleApiClient.userPicksAccount("player@example.com", "g1", "Player");
		launch();
		// The approve flag is set after launch, and init is then called again, so this second init
		// sees an approved login and connects on its own.
		new SPrefUtil(activity).setIsApproveLogin(true);
		platform.setGameCenterOperation(true);
		platform.init(activity);
		TestSupport.waitUntil(() -> PritalioPlatform.isGoogleGameConnected);
		assertTrue(new SPrefUtil(activity).getIsConnectFlag());
		// A connect at init shows no service dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A reconnect after the picker's result 1001 shows the service dialog.
		platform.googleGameDisconnect();
		// Delivering request code 1001 straight to PlatformInterface, as if the picker had
		// returned, leads to a reconnect that shows the dialog.
		PlatformInterface.onActivityResult(1001, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(platform.isGoogleGameConnected());
	}

	@Test
	public void scoresAndAchievementsNeedTheServiceOnAndConnected() throws Exception {
		GoogleApiClient.userPicksAccount("player@example.com", "g1", "Player");
		launch();
		platform.setGameCenterOperation(true);
		// This call starts the connect with the preselected account.
		platform.showGoogleGameDialog(activity);
		// Sent before the connect finishes, so the score is dropped.
		platform.submitGoogleGameLeaderBoardScore(5, "lb_power");
		assertTrue(Games.Leaderboards.submitted.isEmpty());
		TestSupport.waitUntil(() -> PritalioPlatform.isGoogleGameConnected);

		// With the switch off, submit and unlock do nothing even though the client is still
		// connected.
		platform.setGameCenterOperation(false);
		platform.submitGoogleGameLeaderBoardScore(5, "lb_power");
		platform.unlockGoogleGameAchievements("ach_first");
		assertTrue(Games.Leaderboards.submitted.isEmpty());
		assertTrue(Games.Achievements.unlocked.isEmpty());
	}

	@Test
	public void facebookShareReportsWhatTheUserDid() throws Exception {
		launch();
		List<String> codes = new ArrayList<String>();
		// Three outcomes in order: a completed share, a cancel and an error.
		Intent[] results = { ShareDialog.userShares("post1"), ShareDialog.userCancels(), ShareDialog.shareFails("boom") };
		for (Intent result : results) {
			// Each round starts a share activity, and the outcome comes back as that activity's
			// result.
			platform.fbShare(activity, "CDJ", "caption", "https://game.example/cdj", "https://game.example/icon.png", codes::add);
			Intent dialog = shadowOf(activity).getNextStartedActivity();
			shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, result);
		}
		// The callback receives 0000 for a share, 1111 for a cancel and 9999 for an error, in that
		// order.
		assertEquals(Arrays.asList("0000", "1111", "9999"), codes);
		assertEquals("CDJ", ((ShareLinkContent) ShareDialog.shown.get(0)).getContentTitle());

		// The overload without a callback still shows a dialog, which is the fourth shown content.
		platform.fbShare(activity, "CDJ", "caption", "https://game.example/cdj", "https://game.example/icon.png");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				ShareDialog.userShares("post2"));
		// Three shares with a callback plus one without gives 4.
		assertEquals(4, ShareDialog.shown.size());

		List<String> photo = new ArrayList<String>();
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FBSocialNetwork.getInstance().sharePhoto(activity, image, photo::add);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				ShareDialog.userShares("post3"));
		// A successful photo share also shows a toast with this text.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Once the dialog reports it cannot show, sharePhoto calls back 9999 with no result fed
		// back.
		ShareDialog.setCanShow(false);
		FBSocialNetwork.getInstance().sharePhoto(activity, image, photo::add);
		// One success from the first photo share, then one failure.
		assertEquals(Arrays.asList("0000", "9999"), photo);
	}
}
