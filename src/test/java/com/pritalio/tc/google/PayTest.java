/*
 * Follows a purchase from the game's PlatformInterface.pay call to the activity it opens, and runs
 * the Google Play flow in EfunWebGoogleActivity against InAppBillingService and the server's order
 * map. The saved channel picks the target. EfunWebGoogleActivity receives the order fields as
 * intent extras, EfunWebClient loads the other wallet page with them as query parameters, and a
 * channel with no target starts nothing. Each purchase runs until the pay activity finishes
 * itself; the test then checks the toast, the server's order status and the kept purchase entry in
 * EFUN_WALLET.db. setUp clears the billing state and those prefs, so each test starts with no kept
 * purchase.
 */
package com.pritalio.tc.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.xgame.UnityPlayerActivity;
import com.pritalio.cdj.R;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.stubs.server.PayRoutes;
import com.pritalio.tc.entrance.PritalioPlatform;
import com.pritalio.tc.identification.ChannelType;
import com.pritalio.tc.util.EfunHelper;
import com.pritalio.testsupport.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Pay: from the game's pay to Google Play or the other wallet; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private Context app;
	private UnityPlayerActivity game;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		InAppBillingService.reset();
		app = RuntimeEnvironment.getApplication();
		// Wallet prefs hold the pending purchase data; commit() clears them synchronously, before
		// the activity starts.
		app.getSharedPreferences("EFUN_WALLET.db", Context.MODE_PRIVATE).edit().clear().commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Draining intents from launch, so gamePays reads only the pay intent.
		while (shadowOf(game).getNextStartedActivity() != null) {
		}
		// The role values come back in the extras as creditId r7, efunRole Hero, serverCode s1 and
		// efunLevel 12.
		PlatformInterface.setRoleInfo("r7", "Hero", "s1", "12");
	}

	private Intent gamePays() {
		PlatformInterface.pay("google", "cdj_gem_60", "60 gems", 1, 30f, "");
		// The pay start is posted to the main looper, so it must be idled before the intent is
		// read.
		ShadowLooper.idleMainLooper();
		// Null when the saved channel has no pay target.
		return shadowOf(game).getNextStartedActivity();
	}

	private EfunWebGoogleActivity runGooglePay(Intent intent) throws Exception {
		EfunWebGoogleActivity pay = Robolectric.buildActivity(EfunWebGoogleActivity.class, intent).setup().get();
		// The pay activity finishes itself after the billing round trip and the server reply; the
		// test waits on that instead of a fixed delay.
		TestSupport.waitUntil(pay::isFinishing);
		return pay;
	}

	private Map<String, String> orderOf(String userId) {
		// Orders are keyed by order id, so the user's order is found by scanning; the first match
		// wins, and null means the user has no order.
		for (Map<String, String> order : PayRoutes.orders.values()) {
			if (userId.equals(order.get("userId"))) {
				return order;
			}
		}
		return null;
	}

	@Test
	public void gamePayOpensGooglePayOrTheOtherWalletByChannel() throws Exception {
		// init saved Efun_Google
		Intent google = gamePays();
		assertEquals(EfunWebGoogleActivity.class.getName(), google.getComponent().getClassName());
		Bundle b = google.getExtras();
		// remark carries the product id, and roleId repeats the role passed at setRoleInfo.
		assertEquals("r7 s1 Hero 12 cdj_gem_60 r7", b.getString("creditId") + " " + b.getString("serverCode") + " "
				+ b.getString("efunRole") + " " + b.getString("efunLevel") + " " + b.getString("remark") + " "
				+ b.getString("roleId"));
		// This path sends no efunRemark; the paid test uses the overload that puts the product id
		// there.
		assertFalse(b.containsKey("efunRemark"));

		// Switching the channel to Efun_Efun sends the next pay to the web wallet.
		PritalioPlatform.getInstance().pritalioSetIdentification(game, ChannelType.Efun_Efun);
		Intent other = gamePays();
		assertEquals(EfunWebClient.class.getName(), other.getComponent().getClassName());
		EfunWebClient client = Robolectric.buildActivity(EfunWebClient.class, other).setup().get();
		// The wallet page is the last URL loaded into the pay WebView.
		Uri page = Uri.parse(shadowOf((WebView) client.findViewById(R.id.web_pay)).getLastLoadedUrl());
		assertEquals("/pay/otherWallet.shtml", page.getPath());
		assertEquals("r7 s1 Hero 12 cdj_gem_60 e00000", page.getQueryParameter("creditId") + " "
				+ page.getQueryParameter("serverCode") + " " + page.getQueryParameter("efunRole") + " "
				+ page.getQueryParameter("efunLevel") + " " + page.getQueryParameter("remark") + " "
				+ page.getQueryParameter("appPlatFrom"));
		// The close button finishes the wallet activity.
		client.findViewById(R.id.gw_pay_close).performClick();
		assertTrue(client.isFinishing());

		// A channel name with no pay target, so the pay starts no activity.
		EfunHelper.saveChannel(game, "Efun_Other");
		assertNull(gamePays());
	}

	@Test
	public void purchaseAgainstTheUnpaidBillingServiceDoesNotSucceed() throws Exception {
		// No payNextPurchase call here, so the billing service answers unpaid.
		PritalioPlatform.getInstance().pritalioGooglePlay(game, "u1", "r7", "s1", "Hero", "12", "cdj_gem_60", "r7");
		runGooglePay(shadowOf(game).getNextStartedActivity());
		assertEquals("購買未完成", ShadowToast.getTextOfLatestToast());
		// The server marks the order unpaid asynchronously.
		TestSupport.waitUntil(() -> "unpaid".equals(orderOf("u1").get("status")));
		assertEquals("cdj_gem_60", orderOf("u1").get("productId"));
		// An unpaid purchase leaves nothing kept in the wallet prefs.
		assertEquals("", EfunDatabase.getSimpleString(app, "EFUN_WALLET.db", "EFUN_PURCHASE_DATA_ONE"));
	}

	@Test
	public void gamePayBeforeLoginIsRefusedByTheServer() throws Exception {
		// No user has logged in, so the server refuses the order and the activity shows this
		// toast.
		runGooglePay(gamePays());
		assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidPurchaseIsDeliveredByTheServerThenConsumed() throws Exception {
		// Makes the next purchase come back paid.
		InAppBillingService.payNextPurchase();
		// the overload with the game's order number: the product ID travels in "efunRemark"
		PritalioPlatform.getInstance().pritalioGooglePlay(game, "u2", "150", "Hero", "12", "s1", "cdj_gem_300",
				"order-9", "r7");
		runGooglePay(shadowOf(game).getNextStartedActivity());
		assertEquals("購買成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = orderOf("u2");
		// creditId holds the game's order number order-9 from this overload.
		assertEquals("delivered cdj_gem_300 order-9", order.get("status") + " " + order.get("productId") + " "
				+ order.get("creditId"));
		// The purchase was consumed after delivery, so no owned items remain.
		assertTrue(InAppBillingService.getInstance().getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		// The kept purchase entry is cleared once delivery succeeds.
		assertEquals("", EfunDatabase.getSimpleString(app, "EFUN_WALLET.db", "EFUN_PURCHASE_DATA_ONE"));
	}
}
