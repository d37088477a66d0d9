package com.pritalio.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galrodex.platform.PlatformInterface;
import com.galrodex.xgame.UnityPlayerActivity;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.permission.GetSystemAlertWindowUtil;
import com.pritalio.permission.MachineIdUtil;
import com.pritalio.stubs.server.LoginRoutes;
import com.pritalio.stubs.server.PlatformServer;
import com.pritalio.tc.ui.view.AccountManagerView;
import com.pritalio.tc.ui.view.AnnouncementView;
import com.pritalio.tc.ui.view.LoginView;
import com.pritalio.tc.ui.view.RegisterView;
import com.pritalio.tc.ui.view.ResetPasswordView;
import com.pritalio.tc.ui.view.RetrievePasswordView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;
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
 * J5-J8 and J13: account login, register, retrieve and reset password, the login announcement,
 * from the game's login call (PlatformInterface.login after UnityPlayerActivity started).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	private Application app;
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.server();
		PageContainer.isIntoLoginPage = false;
		ShadowSettings.setCanDrawOverlays(true);
		ReflectionHelpers.setStaticField(MachineIdUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(GetSystemAlertWindowUtil.class, "instance", null);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		UnityPlayer.messages.clear();
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** The game calls login; the page opens with the announcement, whose OK goes on to login. */
	static PageContainer openLoginPage(Application app) {
		PlatformInterface.login();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PageContainer.class.getName(), intent.getComponent().getClassName());
		PageContainer page = Robolectric.buildActivity(PageContainer.class, intent).setup().get();
		((AnnouncementView) page.getCurrentView()).getSureBtn().performClick();
		assertTrue(page.getCurrentView() instanceof LoginView);
		return page;
	}

	static void fill(BaseInputView input, String... values) {
		EditText[] edits = input.getEditTexts();
		for (int i = 0; i < values.length; i++) {
			edits[i].setText(values[i]);
		}
	}

	/** What the engine got from the login, e.g. "OnLoginSuccess(sign||uid||timestamp)", or null. */
	static String loginMessage() {
		for (UnityPlayer.Message m : UnityPlayer.messages) {
			if (m.method.startsWith("OnLogin")) {
				return m.method + "(" + m.message + ")";
			}
		}
		return null;
	}

	/** Waits for OnLoginSuccess, checks its sign, and gives the uid. */
	static String waitLoginSuccess(PageContainer page) throws Exception {
		TestSupport.waitUntil(() -> loginMessage() != null);
		String[] parts = UnityPlayer.messages.stream().filter(m -> m.method.equals("OnLoginSuccess")).findFirst()
				.get().message.split("\\|", -1);
		assertEquals(LoginRoutes.md5("cdjAppKey" + parts[2] + parts[4]), parts[0]);
		assertTrue(page.isFinishing());
		assertFalse(PageContainer.isIntoLoginPage);
		return parts[2];
	}

	static void waitToast(String text) throws Exception {
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int accountRequests() {
		synchronized (server.requests) {
			return (int) server.requests.stream().filter(r -> r.startsWith("user_")).count();
		}
	}

	private void addAccount(String name, String password, String uid) {
		server.accounts.put(name, LoginRoutes.account(EfunStringUtil.toMd5(password, false), uid, name + "@example.com"));
	}

	@Test
	public void accountLoginReachesTheGame() throws Exception {
		addAccount("amy", "secret1", "20001");
		PageContainer page = openLoginPage(app);
		LoginView view = (LoginView) page.getCurrentView();
		int sent = accountRequests();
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
		assertNull(loginMessage());

		// A second login call while the page is open is ignored.
		PlatformInterface.login();
		assertNull(shadowOf(app).getNextStartedActivity());

		fill(view.getInputLayoutView(), "amy", "secret1");
		view.getLoginBtn().performClick();
		assertEquals("20001", waitLoginSuccess(page));
	}

	@Test
	public void withoutOverlayPermissionTheExplanationShowsAndALaterCallOpens() throws Exception {
		ShadowSettings.setCanDrawOverlays(false);
		PlatformInterface.login();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		assertFalse(PageContainer.isIntoLoginPage);

		ShadowSettings.setCanDrawOverlays(true);
		openLoginPage(app);
	}

	@Test
	public void registerLogsInTheNewAccount() throws Exception {
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getRegisterIV().performClick();
		RegisterView view = (RegisterView) page.getCurrentView();
		int sent = accountRequests();
		fill(view.getInputLayoutView(), "bob", "pass22", "pass23", "bob@example.com");
		view.getRegisterBtn().performClick();
		assertEquals("兩次輸入的密碼不一致", ShadowToast.getTextOfLatestToast());
		fill(view.getInputLayoutView(), "bob", "pass22", "pass22", "bob@example.com");
		view.getCheckCB().performClick();
		assertFalse(view.getCheckCB().isChecked());
		view.getRegisterBtn().performClick();
		assertEquals("請先同意會員條款及隱私權政策", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, accountRequests());

		view.getCheckCB().performClick();
		view.getRegisterBtn().performClick();
		String uid = waitLoginSuccess(page);
		assertEquals(uid, server.accounts.get("bob").get("uid"));
		assertEquals("bob@example.com", server.accounts.get("bob").get("email"));
	}

	@Test
	public void retrievePasswordMailsANewOne() throws Exception {
		addAccount("cat", "secret3", "20003");
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getRetriveIV().performClick();
		RetrievePasswordView view = (RetrievePasswordView) page.getCurrentView();
		fill(view.getInputLayoutView(), "cat", "dog@example.com");
		view.getRetrieveBtn().performClick();
		waitToast("電子信箱與帳號不符");
		assertTrue(page.getCurrentView() instanceof RetrievePasswordView);

		fill(view.getInputLayoutView(), "cat", "cat@example.com");
		view.getRetrieveBtn().performClick();
		waitToast("新密碼已寄至 cat@example.com");
		assertTrue(page.getCurrentView() instanceof LoginView);
		String mail = LoginRoutes.of(server).mails.get(LoginRoutes.of(server).mails.size() - 1);
		assertTrue(mail.startsWith("cat@example.com|cat|"));
	}

	@Test
	public void resetPasswordFromTheAccountManager() throws Exception {
		addAccount("dan", "secret4", "20004");
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getTitleLayout().getSetIV().performClick();
		((AccountManagerView) page.getCurrentView()).getResetPasswordBtn().performClick();
		ResetPasswordView view = (ResetPasswordView) page.getCurrentView();
		int sent = accountRequests();
		fill(view.getInputLayoutView(), "dan", "secret4", "newpass4", "newpass5");
		view.getResetPasswordBtn().performClick();
		assertEquals("兩次輸入的密碼不一致", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, accountRequests());

		fill(view.getInputLayoutView(), "dan", "wrong", "newpass4", "newpass4");
		view.getResetPasswordBtn().performClick();
		waitToast("舊密碼錯誤");
		fill(view.getInputLayoutView(), "dan", "secret4", "newpass4", "newpass4");
		view.getResetPasswordBtn().performClick();
		waitToast("密碼已重設");
		assertTrue(page.getCurrentView() instanceof LoginView);
		assertEquals(EfunStringUtil.toMd5("newpass4", false), server.accounts.get("dan").get("password"));
	}

	@Test
	public void announcementComesFirstAndItsLinksOpen() throws Exception {
		PlatformInterface.login();
		PageContainer page = Robolectric.buildActivity(PageContainer.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		AnnouncementView view = (AnnouncementView) page.getCurrentView();
		WebView web = findWebView(view);
		assertEquals("http://127.0.0.1:18765/announcement_login.shtml?gameCode=cdj", shadowOf(web).getLastLoadedUrl());

		String link = "http://127.0.0.1:18765/news.shtml?id=1";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent inside = shadowOf(app).getNextStartedActivity();
		assertEquals(PritaLioWebsit.class.getName(), inside.getComponent().getClassName());
		assertEquals(link, inside.getStringExtra("loadURL"));
		PritaLioWebsit website = Robolectric.buildActivity(PritaLioWebsit.class, inside).setup().get();
		assertEquals(link, shadowOf(website.getWebView()).getLastLoadedUrl());
		website.getCloseIV().performClick();
		assertTrue(website.isFinishing());

		String outside = "http://127.0.0.1:18765/news.shtml?id=2&redirect=open";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(outside, viewer.getDataString());

		view.getSureBtn().performClick();
		assertTrue(page.getCurrentView() instanceof LoginView);
	}

	@Test
	public void titleBackReturnsToLoginAndLeavesFromIt() throws Exception {
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getRegisterIV().performClick();
		((BaseFrameLayout) page.getCurrentView()).getTitleLayout().getBackIV().performClick();
		assertTrue(page.getCurrentView() instanceof LoginView);

		((BaseFrameLayout) page.getCurrentView()).getTitleLayout().getBackIV().performClick();
		assertTrue(page.isFinishing());
		assertFalse(PageContainer.isIntoLoginPage);
		assertNull(loginMessage());
		// The game can open the page again.
		openLoginPage(app);
	}

	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
