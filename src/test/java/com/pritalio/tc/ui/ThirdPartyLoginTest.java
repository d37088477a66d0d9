package com.pritalio.tc.ui;

import static com.pritalio.tc.ui.LoginPageTest.fill;
import static com.pritalio.tc.ui.LoginPageTest.openLoginPage;
import static com.pritalio.tc.ui.LoginPageTest.waitLoginSuccess;
import static com.pritalio.tc.ui.LoginPageTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baha.signin.BahaSignIn;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.galrodex.xgame.UnityPlayerActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pritalio.permission.GetSystemAlertWindowUtil;
import com.pritalio.permission.MachineIdUtil;
import com.pritalio.stubs.server.PlatformServer;
import com.pritalio.tc.ui.view.AccountManagerView;
import com.pritalio.tc.ui.view.BindFacebookView;
import com.pritalio.tc.ui.view.BindFreeView;
import com.pritalio.tc.ui.view.BindGoogleView;
import com.pritalio.tc.ui.view.LoginView;
import com.pritalio.testsupport.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * J9-J12: free (device), Facebook, Google and Baha login from the game's login call, and binding
 * each to a new account from the account manager on the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	private static final String IMEI = "356938035643809";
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
		GoogleApiClient.reset();
		GooglePlayServicesUtil.reset();
		LoginManager.reset();
		GraphRequest.reset();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		UnityPlayer.messages.clear();
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** On the next login the user opens the account manager and picks a bind button. */
	private PageContainer openBindView(int button) {
		UnityPlayer.messages.clear();
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getTitleLayout().getSetIV().performClick();
		AccountManagerView manager = (AccountManagerView) page.getCurrentView();
		new android.view.View[] { manager.getFreeBindBtn(), manager.getFacebookBindBtn(), manager.getGoogleBindBtn(),
				manager.getBahaBindBtn() }[button].performClick();
		return page;
	}

	private boolean sent(String path, String thirdPlate, String id) {
		synchronized (server.requests) {
			return server.requests.stream().anyMatch(r -> r.startsWith(path + "?") && r.contains("thirdPlate=" + thirdPlate)
					&& r.contains("thirdPlateId=" + id + "&"));
		}
	}

	/** FacebookActivity as the page started it; the user logs in as fbId; its result goes back to the page. */
	private void facebookLogsIn(PageContainer page, String fbId, int expectedResult) throws Exception {
		Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
		FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, started).setup().get();
		Intent login = shadowOf(fb).getNextStartedActivityForResult().intent;
		shadowOf(fb).receiveResult(login, Activity.RESULT_OK, LoginManager.userLogsIn(fbId, "Fay"));
		TestSupport.waitUntil(fb::isFinishing);
		assertEquals(expectedResult, shadowOf(fb).getResultCode());
		shadowOf(page).receiveResult(started, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
	}

	@Test
	public void freeLoginWithTheDeviceIdThenBindIt() throws Exception {
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getFreeBtn().performClick();
		String uid = waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "mac", IMEI));

		page = openBindView(0);
		BindFreeView view = (BindFreeView) page.getCurrentView();
		server.accounts.put("taken", com.pritalio.stubs.server.LoginRoutes.account("x", "1", "t@example.com"));
		fill(view.getInputLayoutView(), "taken", "pass99", "pass99", "eve@example.com");
		view.getBindBtn().performClick();
		waitToast("帳號已存在");
		assertFalse(page.isFinishing());
		fill(view.getInputLayoutView(), "eve", "pass99", "pass99", "eve@example.com");
		view.getBindBtn().performClick();
		assertEquals(uid, waitLoginSuccess(page));
		assertEquals(uid, server.accounts.get("eve").get("uid"));
	}

	@Test
	public void freeLoginWithoutADeviceIdUsesBuildSerial() throws Exception {
		com.pritalio.core.db.EfunDatabase.saveSimpleInfo(app, "Efun.db", "EFUN_DEVICE_IMEI", "");
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getFreeBtn().performClick();
		waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "mac", Build.SERIAL));
	}

	@Test
	public void facebookLoginThenBind() throws Exception {
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getFacebookBtn().performClick();
		facebookLogsIn(page, "fb-777", 1002);
		String uid = waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "fb", "fb-777"));

		page = openBindView(1);
		BindFacebookView view = (BindFacebookView) page.getCurrentView();
		fill(view.getInputLayoutView(), "fay", "pass88", "pass88", "fay@example.com");
		view.getBindBtn().performClick();
		facebookLogsIn(page, "fb-777", 1003);
		assertEquals(uid, waitLoginSuccess(page));
		assertEquals(uid, server.accounts.get("fay").get("uid"));
	}

	@Test
	public void googleLoginAsksForAccountsThenBind() throws Exception {
		// A login page the user closed earlier must not be the one asked for the permission.
		openLoginPage(app).onBackPressed();
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getGoogleBtn().performClick();
		PageContainer first = page;
		TestSupport.waitUntil(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
		Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(GoogleApiClient.ACTION_PICK_ACCOUNT, picker.getAction());
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
				GoogleApiClient.userPicksAccount("gus@example.com", "g-555", "Gus"));
		TestSupport.waitUntil(() -> shadowOf(first).getLastRequestedPermission() != null);
		assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.GET_ACCOUNTS }, new int[] { PackageManager.PERMISSION_GRANTED });
		String uid = waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "google", "g-555"));

		page = openBindView(2);
		BindGoogleView view = (BindGoogleView) page.getCurrentView();
		fill(view.getInputLayoutView(), "gus", "pass77", "pass77", "gus2@example.com");
		view.getBindBtn().performClick();
		assertEquals(uid, waitLoginSuccess(page));
		assertTrue(sent("user_bindThirdPlat.shtml", "google", "g-555"));
		assertEquals(uid, server.accounts.get("gus").get("uid"));
	}

	@Test
	public void bahaLoginThenBind() throws Exception {
		PageContainer page = openLoginPage(app);
		((LoginView) page.getCurrentView()).getBahaBtn().performClick();
		assertTrue(BahaSignIn.isSigningIn());
		BahaSignIn.userSignsIn("baha-31");
		String uid = waitLoginSuccess(page);
		assertTrue(sent("user_thirdPlatLoginOrReg.shtml", "baha", "baha-31"));

		page = openBindView(3);
		BindFreeView view = (BindFreeView) page.getCurrentView();
		assertEquals("巴哈姆特綁定", view.getTitleLayout().getTitleTV().getText().toString());
		fill(view.getInputLayoutView(), "hal", "pass66", "pass66", "hal@example.com");
		view.getBindBtn().performClick();
		BahaSignIn.userSignsIn("baha-31");
		assertEquals(uid, waitLoginSuccess(page));
		assertEquals(uid, server.accounts.get("hal").get("uid"));
	}
}
