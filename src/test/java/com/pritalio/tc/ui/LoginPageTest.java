/*
 * Drives the login page the way a player would. PlatformInterface.login starts PageContainer, the
 * test builds it from the started intent, taps views through their getters, and reads the outcome
 * from UnityPlayer.messages, toasts and the requests and accounts the local server records.
 * Third-party sign-ins come from the test classes of LoginManager, GraphRequest, GoogleApiClient
 * and BahaSignIn. setUp resets these together with the page's open flag and the MachineIdUtil and
 * GetSystemAlertWindowUtil singletons. A login counts as successful when OnLoginSuccess arrives
 * with a sign the test recomputes, the page is finishing and the open flag is cleared.
 */
package com.pritalio.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.baha.signin.BahaSignIn;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.xgame.UnityPlayerActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.permission.GetSystemAlertWindowUtil;
import com.pritalio.permission.MachineIdUtil;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.stubs.server.LoginRoutes;
import com.pritalio.stubs.server.PlatformServer;
import com.pritalio.tc.ui.view.*;
import com.pritalio.tc.ui.view.base.BaseInputView;
import com.pritalio.testsupport.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The login page from the game's login call (PlatformInterface.login after
 * UnityPlayerActivity started): account login, register, retrieve and reset password, free,
 * Facebook, Google and Baha login and bind, the login announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	/**
	 * Device id given to the telephony service; free login must send it as thirdPlateId.
	 */
	private static final String IMEI = "356938035643809";
	private Application app;
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.server();
		// Static flag that stops a second page from opening; it is reset so a page from an earlier
		// test cannot block this one.
		PageContainer.isIntoLoginPage = false;
		// Overlays are allowed by default, so login opens the page directly; one test turns this
		// off to get the explanation dialog.
		ShadowSettings.setCanDrawOverlays(true);
		// Nulling these singletons makes them rebuild under this test's device id and overlay
		// settings instead of keeping an earlier test's.
		ReflectionHelpers.setStaticField(MachineIdUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(GetSystemAlertWindowUtil.class, "instance", null);
		GoogleApiClient.reset();
		GooglePlayServicesUtil.reset();
		LoginManager.reset();
		GraphRequest.reset();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The device id is set before launch, so init can read it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// Pages started from the platform are queued on the application's shadow, so that queue is
		// drained here.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** The game calls login; the page opens with the announcement, whose OK goes on to login. */
	private PageContainer openLoginPage() {
		// Cleared so loginMessage sees only messages from this login.
		UnityPlayer.messages.clear();
		PlatformInterface.login();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PageContainer.class.getName(), intent.getComponent().getClassName());
		PageContainer page = Robolectric.buildActivity(PageContainer.class, intent).setup().get();
		((AnnouncementView) page.getCurrentView()).getSureBtn().performClick();
		// Tapping the announcement's OK before returning leaves LoginView as the current view.
		return page;
	}

	private static LoginView login(PageContainer page) {
		// A cast to LoginView, which throws if another view is current.
		return (LoginView) page.getCurrentView();
	}

	private static void fill(BaseInputView input, String... values) {
		EditText[] edits = input.getEditTexts();
		// Fills the first values.length fields in order and leaves the rest untouched; more values
		// than fields would overrun the array.
		for (int i = 0; i < values.length; i++) {
			edits[i].setText(values[i]);
		}
	}

	/** What the engine got from the login, e.g. "OnLoginSuccess(sign||uid||timestamp)", or null. */
	private static String loginMessage() {
		for (UnityPlayer.Message m : UnityPlayer.messages) {
			// The first success or cancel message wins; other engine messages are skipped.
			if (m.method.startsWith("OnLogin")) {
				return m.method + "(" + m.message + ")";
			}
		}
		return null;
	}

	/** Waits for OnLoginSuccess, checks the server's sign and the page closed, gives the uid. */
	private static String waitLoginSuccess(PageContainer page) throws Exception {
		TestSupport.waitUntil(() -> loginMessage() != null);
		// Splitting with -1 keeps empty fields, so "s||20001||t" gives [s, "", 20001, "", t], with
		// the uid at index 2 and the timestamp at index 4.
		String[] parts = loginMessage().replaceFirst("^OnLoginSuccess\\((.*)\\)$", "$1").split("\\|", -1);
		// The sign must equal md5("cdjAppKey" + uid + timestamp) as LoginRoutes computes it.
		assertEquals(LoginRoutes.md5("cdjAppKey" + parts[2] + parts[4]), parts[0]);
		assertTrue(page.isFinishing());
		assertFalse(PageContainer.isIntoLoginPage);
		return parts[2];
	}

	private static void waitToast(String text) throws Exception {
		// The toast comes after the server replies, so the test polls for it.
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int accountRequests() {
		synchronized (server.requests) {
			// Counts requests whose path starts with user_, so tests can show that local
			// validation sent nothing.
			return (int) server.requests.stream().filter(r -> r.startsWith("user_")).count();
		}
	}

	private boolean sent(String path, String thirdPlate, String id) {
		synchronized (server.requests) {
			// The trailing & on each parameter keeps an id such as 1 from matching 12.
			return server.requests.stream().anyMatch(r -> r.startsWith(path + "?")
					&& r.contains("thirdPlate=" + thirdPlate + "&") && r.contains("thirdPlateId=" + id + "&"));
		}
	}

	private void addAccount(String name, String password, String uid) {
		// The server stores the md5 of the password the same way the client hashes it, so logins
		// with the plain password match.
		server.accounts.put(name, LoginRoutes.account(EfunStringUtil.toMd5(password, false), uid, name + "@example.com"));
	}

	/** On the next login the user opens the account manager (title set button) and a bind button. */
	private PageContainer openBindView(int button) {
		PageContainer page = openLoginPage();
		login(page).getTitleLayout().getSetIV().performClick();
		AccountManagerView m = (AccountManagerView) page.getCurrentView();
		// Index 0 is free, 1 Facebook, 2 Google and 3 Baha.
		new View[] { m.getFreeBindBtn(), m.getFacebookBindBtn(), m.getGoogleBindBtn(), m.getBahaBindBtn() }[button]
				.performClick();
		return page;
	}

	/** FacebookActivity as the page started it; the user logs in as fbId; its result goes back. */
	private void facebookLogsIn(PageContainer page, String fbId, int expectedResult) throws Exception {
		// The Facebook activity is built from the intent the page started for a result, then it
		// starts its own login for a result.
		Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
		FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, started).setup().get();
		Intent login = shadowOf(fb).getNextStartedActivityForResult().intent;
		shadowOf(fb).receiveResult(login, Activity.RESULT_OK, LoginManager.userLogsIn(fbId, "Fay"));
		TestSupport.waitUntil(fb::isFinishing);
		// The tests expect RESULT_CANCELED when the profile request fails, 1002 after a login and
		// 1003 after a bind.
		assertEquals(expectedResult, shadowOf(fb).getResultCode());
		// Passing the Facebook activity's result back to the page, as the system would.
		shadowOf(page).receiveResult(started, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
	}

	@Test
	public void accountLoginReachesTheGame() throws Exception {
		addAccount("amy", "secret1", "20001");
		PageContainer page = openLoginPage();
		LoginView view = login(page);
		int sent = accountRequests();
		// An empty password and then an empty account are each refused locally with a toast, and
		// the request count below proves neither reached the server.
		fill(view.getInputLayoutView(), "amy", "");
		view.getLoginBtn().performClick();
		assertEquals("密碼不能為空", ShadowToast.getTextOfLatestToast());
		fill(view.getInputLayoutView(), "", "secret1");
		view.getLoginBtn().performClick();
		assertEquals("帳號不能為空", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, accountRequests());

		fill(view.getInputLayoutView(), "amy", "wrong");
		view.getLoginBtn().performClick();
		waitToast("密碼錯誤");
		assertFalse(page.isFinishing());
		// While the page is open, a second login call starts nothing.
		PlatformInterface.login();
		assertNull(shadowOf(app).getNextStartedActivity());

		fill(view.getInputLayoutView(), "amy", "secret1");
		view.getLoginBtn().performClick();
		assertEquals("20001", waitLoginSuccess(page));
	}

	@Test
	public void withoutOverlayPermissionTheExplanationShowsAndALaterCallOpens() throws Exception {
		// Without overlay permission, login shows a dialog whose positive button opens the overlay
		// settings and leaves the open flag cleared.
		ShadowSettings.setCanDrawOverlays(false);
		PlatformInterface.login();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(PageContainer.isIntoLoginPage);
		ShadowSettings.setCanDrawOverlays(true);
		assertTrue(openLoginPage().getCurrentView() instanceof LoginView);
	}

	@Test
	public void titleBackReturnsToLoginAndLeavesFromIt() throws Exception {
		PageContainer page = openLoginPage();
		login(page).getRegisterIV().performClick();
		((RegisterView) page.getCurrentView()).getTitleLayout().getBackIV().performClick();
		// Back on LoginView closes the page and sends the game no login message.
		login(page).getTitleLayout().getBackIV().performClick();
		assertTrue(page.isFinishing());
		assertFalse(PageContainer.isIntoLoginPage);
		assertNull(loginMessage());
	}

	@Test
	public void aLoginEndedWithAnotherCodeIsACancelForTheGame() throws Exception {
		LoginParameters refused = new LoginParameters();
		// A non-success code is passed on as the cancel argument; the next case shows that "x"
		// becomes 0.
		refused.setCode("1008");
		openLoginPage().endLoginProcess(refused);
		assertEquals("OnLoginCancel(1008)", loginMessage());
		refused.setCode("x");
		openLoginPage().endLoginProcess(refused);
		// Index 0 works because openLoginPage cleared the messages before this login.
		assertEquals("PlatformInterface.OnLoginCancel(0)", UnityPlayer.messages.get(0).toString());
		assertFalse(PageContainer.isIntoLoginPage);
	}

	@Test
	public void registerLogsInTheNewAccount() throws Exception {
		PageContainer page = openLoginPage();
		login(page).getRegisterIV().performClick();
		RegisterView view = (RegisterView) page.getCurrentView();
		int sent = accountRequests();
		fill(view.getInputLayoutView(), "bob", "pass22", "pass23", "bob@example.com");
		view.getRegisterBtn().performClick();
		assertEquals("兩次輸入的密碼不一致", ShadowToast.getTextOfLatestToast());
		fill(view.getInputLayoutView(), "bob", "pass22", "pass22", "bob@example.com");
		// The agreement box starts checked, so this click unchecks it and the register is refused;
		// the second click checks it again.
		view.getCheckCB().performClick();
		view.getRegisterBtn().performClick();
		assertEquals("請先同意會員條款及隱私權政策", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, accountRequests());

		view.getCheckCB().performClick();
		view.getRegisterBtn().performClick();
		String uid = waitLoginSuccess(page);
		// The success uid is the one the server gave the new account.
		assertEquals(uid, server.accounts.get("bob").get("uid"));
	}

	@Test
	public void retrievePasswordMailsANewOne() throws Exception {
		addAccount("cat", "secret3", "20003");
		PageContainer page = openLoginPage();
		login(page).getRetriveIV().performClick();
		RetrievePasswordView view = (RetrievePasswordView) page.getCurrentView();
		// A mail that does not belong to the account is refused by the server.
		fill(view.getInputLayoutView(), "cat", "dog@example.com");
		view.getRetrieveBtn().performClick();
		waitToast("電子信箱與帳號不符");
		fill(view.getInputLayoutView(), "cat", "cat@example.com");
		view.getRetrieveBtn().performClick();
		waitToast("新密碼已寄至 cat@example.com");
		assertTrue(page.getCurrentView() instanceof LoginView);
		// The server records each sent mail as "address|account|...".
		assertTrue(LoginRoutes.of(server).mails.stream().anyMatch(m -> m.startsWith("cat@example.com|cat|")));
	}

	@Test
	public void resetPasswordFromTheAccountManager() throws Exception {
		addAccount("dan", "secret4", "20004");
		PageContainer page = openLoginPage();
		login(page).getTitleLayout().getSetIV().performClick();
		((AccountManagerView) page.getCurrentView()).getResetPasswordBtn().performClick();
		ResetPasswordView view = (ResetPasswordView) page.getCurrentView();
		fill(view.getInputLayoutView(), "dan", "wrong", "newpass4", "newpass4");
		view.getResetPasswordBtn().performClick();
		waitToast("舊密碼錯誤");
		fill(view.getInputLayoutView(), "dan", "secret4", "newpass4", "newpass4");
		view.getResetPasswordBtn().performClick();
		waitToast("密碼已重設");
		assertTrue(page.getCurrentView() instanceof LoginView);
		// The stored password becomes the md5 of the new one.
		assertEquals(EfunStringUtil.toMd5("newpass4", false), server.accounts.get("dan").get("password"));
	}

	@Test
	public void freeLoginWithTheDeviceIdThenBindIt() throws Exception {
		PageContainer page = openLoginPage();
		login(page).getFreeBtn().performClick();
		String uid = waitLoginSuccess(page);
		// Free login goes through the third-party path with thirdPlate mac and the device id.
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "mac", IMEI));

		page = openBindView(0);
		BindFreeView view = (BindFreeView) page.getCurrentView();
		// Created just before the bind, so binding under this name fails.
		addAccount("taken", "x", "1");
		fill(view.getInputLayoutView(), "taken", "pass99", "pass99", "eve@example.com");
		view.getBindBtn().performClick();
		waitToast("帳號已存在");
		fill(view.getInputLayoutView(), "eve", "pass99", "pass99", "eve@example.com");
		view.getBindBtn().performClick();
		// Binding keeps the uid of the free login.
		assertEquals(uid, waitLoginSuccess(page));
		assertEquals(uid, server.accounts.get("eve").get("uid"));
	}

	@Test
	public void freeLoginWithoutADeviceIdUsesBuildSerial() throws Exception {
		// An empty saved IMEI makes free login fall back to Build.SERIAL.
		EfunDatabase.saveSimpleInfo(app, "Efun.db", "EFUN_DEVICE_IMEI", "");
		PageContainer page = openLoginPage();
		login(page).getFreeBtn().performClick();
		waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "mac", Build.SERIAL));
	}

	@Test
	public void facebookLoginThenBind() throws Exception {
		PageContainer page = openLoginPage();
		// The profile request fails: the Facebook page closes without a result, the login page stays.
		login(page).getFacebookBtn().performClick();
		// Offline is set after the tap but before the Facebook activity runs, so only the profile
		// request fails.
		GraphRequest.setOffline(true);
		facebookLogsIn(page, "fb-777", Activity.RESULT_CANCELED);
		GraphRequest.setOffline(false);
		assertFalse(page.isFinishing());
		login(page).getFacebookBtn().performClick();
		facebookLogsIn(page, "fb-777", 1002);
		String uid = waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "fb", "fb-777"));

		page = openBindView(1);
		BindFacebookView view = (BindFacebookView) page.getCurrentView();
		fill(view.getInputLayoutView(), "fay", "pass88", "pass88", "fay@example.com");
		view.getBindBtn().performClick();
		// The bind result code leads the page to bind the entered account to the Facebook id.
		facebookLogsIn(page, "fb-777", 1003);
		assertEquals(uid, waitLoginSuccess(page));
		assertEquals(uid, server.accounts.get("fay").get("uid"));
	}

	@Test
	public void googleLoginAsksForAccountsThenBind() throws Exception {
		// A login page the user closed earlier must not be the one asked for the permission.
		openLoginPage().onBackPressed();
		// A fresh page, opened after the previous one was closed with back.
		PageContainer page = openLoginPage();
		login(page).getGoogleBtn().performClick();
		TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(GoogleApiClient.ACTION_PICK_ACCOUNT, picker.getAction());
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
				GoogleApiClient.userPicksAccount("gus@example.com", "g-555", "Gus"));
		// After the account is picked, the page asks for GET_ACCOUNTS; the test waits for that
		// request.
		TestSupport.waitUntil(() -> shadowOf(page).getLastRequestedPermission() != null);
		assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		// The permission result is delivered to the page by hand with the request's own code.
		page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.GET_ACCOUNTS }, new int[] { PackageManager.PERMISSION_GRANTED });
		String uid = waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "google", "g-555"));

		PageContainer bindPage = openBindView(2);
		BindGoogleView view = (BindGoogleView) bindPage.getCurrentView();
		fill(view.getInputLayoutView(), "gus", "pass77", "pass77", "gus2@example.com");
		view.getBindBtn().performClick();
		assertEquals(uid, waitLoginSuccess(bindPage));
		// The bind sends the same Google id with thirdPlate google.
		assertTrue(sent("user_bindThirdPlat.shtml", "google", "g-555"));
	}

	@Test
	public void bahaLoginThenBind() throws Exception {
		PageContainer page = openLoginPage();
		login(page).getBahaBtn().performClick();
		// Sign-in finishes only when the test class reports the user, after the tap.
		BahaSignIn.userSignsIn("baha-31");
		String uid = waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "baha", "baha-31"));

		page = openBindView(3);
		BindFreeView view = (BindFreeView) page.getCurrentView();
		// The Baha bind reuses BindFreeView under its own title text.
		assertEquals("巴哈姆特綁定", view.getTitleLayout().getTitleTV().getText().toString());
		fill(view.getInputLayoutView(), "hal", "pass66", "pass66", "hal@example.com");
		view.getBindBtn().performClick();
		BahaSignIn.userSignsIn("baha-31");
		assertEquals(uid, waitLoginSuccess(page));
		assertEquals(uid, server.accounts.get("hal").get("uid"));
	}

	@Test
	public void announcementComesFirstAndItsLinksOpen() throws Exception {
		PlatformInterface.login();
		PageContainer page = Robolectric.buildActivity(PageContainer.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		AnnouncementView view = (AnnouncementView) page.getCurrentView();
		// The announcement WebView is the second child of the view's second child.
		WebView web = (WebView) ((ViewGroup) view.getChildAt(1)).getChildAt(1);
		assertEquals("http://127.0.0.1:18765/announcement_login.shtml?gameCode=cdj", shadowOf(web).getLastLoadedUrl());

		String link = "http://127.0.0.1:18765/news.shtml?id=1";
		// A link without redirect=open is handled in the app: the client returns true and opens
		// PritaLioWebsit with that URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent inside = shadowOf(app).getNextStartedActivity();
		PritaLioWebsit website = Robolectric.buildActivity(PritaLioWebsit.class, inside).setup().get();
		assertEquals(link, shadowOf(website.getWebView()).getLastLoadedUrl());
		website.getCloseIV().performClick();
		assertTrue(website.isFinishing());

		String outside = "http://127.0.0.1:18765/news.shtml?id=2&redirect=open";
		// With redirect=open, the link goes out as an ACTION_VIEW intent instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + outside, viewer.getAction() + " " + viewer.getDataString());

		// OK on the announcement moves on to LoginView.
		view.getSureBtn().performClick();
		assertTrue(page.getCurrentView() instanceof LoginView);
	}
}
