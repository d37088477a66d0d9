/*
 * Checks the consume retry that runs when UnityPlayerActivity starts, for purchases still owned in
 * InAppBillingService and for the single purchase kept as data and signature in EFUN_WALLET.db.
 * Each test seeds the billing service, the server's order map and the prefs, starts the activity,
 * and waits on messages logged under the "pritalio" tag. It then checks which purchases are still
 * owned, the status of the server order and the kept prefs entry. The logged messages show which
 * branch ran: noPurchasesForConsume, taskFinish, or the verify result for the kept purchase.
 */
package com.pritalio.tc.google.consumeretry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.InAppBillingService;
import com.galrodex.xgame.UnityPlayerActivity;
import com.pritalio.stubs.server.PayRoutes;
import com.pritalio.testsupport.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Consume retry at app start (sdkInit): listed purchases, the purchase kept in EFUN_WALLET.db, none. */
@RunWith(RobolectricTestRunner.class)
public class GWalletConsumeRetryTest {
	private Context app;
	private SharedPreferences wallet;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		InAppBillingService.reset();
		app = RuntimeEnvironment.getApplication();
		wallet = app.getSharedPreferences("EFUN_WALLET.db", Context.MODE_PRIVATE);
		wallet.edit().clear().commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private void startApp() {
		// setup() runs init, which starts the retry; no started intents are read, so nothing is
		// drained.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	private String[] bought(String sku, String orderId) {
		// Returns the purchase as {data, signature}, the order keep() relies on.
		return InAppBillingService.addPurchase(app.getPackageName(), sku, orderId);
	}

	private List<String> owned() {
		// Owned in-app items for API version 3 with no continuation token.
		return InAppBillingService.getInstance().getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	private boolean logged(String msg) {
		// Exact match on the whole message text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pritalio")) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the purchase look as if the pay page never completed: the server order stays
	 * "created", and the data and signature sit in the prefs.
	 */
	private void keep(String[] purchase, String orderId, String sku) {
		Map<String, String> order = new HashMap<String, String>();
		order.put("productId", sku);
		order.put("status", "created");
		PayRoutes.orders.put(orderId, order);
		wallet.edit().putString("EFUN_PURCHASE_DATA_ONE", purchase[0]).putString("EFUN_PURCHASE_SIGN_ONE", purchase[1])
				.commit();
	}

	@Test
	public void keptPurchaseIsSentToTheServerAndConsumedWhenVerified() throws Exception {
		// paid for an item outside the retry list; the server never answered the pay page
		keep(bought("cdj_gift_pack", "T-kept"), "T-kept", "cdj_gift_pack");
		startApp();
		// taskFinish appears only after the kept purchase is verified and consumed.
		TestSupport.waitUntil(() -> logged("consume retry: taskFinish"));
		// Logged as well, because the owned item is not one the list retry consumes; the kept
		// purchase follows a separate path.
		assertTrue(logged("consume retry: noPurchasesForConsume"));
		assertTrue(owned().isEmpty());
		assertEquals("delivered", PayRoutes.orders.get("T-kept").get("status"));
		assertEquals("", wallet.getString("EFUN_PURCHASE_DATA_ONE", ""));
	}

	@Test
	public void withNothingToConsumeNoPurchasesForConsumeIsCalled() throws Exception {
		// Verify requests counted before start, so the test can show that none is sent.
		int requests = verifyRequests();
		startApp();
		TestSupport.waitUntil(() -> logged("consume retry: noPurchasesForConsume"));
		// With nothing consumed, taskFinish is never logged.
		assertFalse(logged("consume retry: taskFinish"));
		assertEquals(requests, verifyRequests());
	}

	@Test
	public void keptPurchaseTheServerRejectsStaysUnconsumed() throws Exception {
		String[] p = bought("cdj_gift_pack", "T-forged");
		// the signature of another purchase
		keep(new String[] { p[0], bought("cdj_gift_box", "T-other")[1] }, "T-forged", "cdj_gift_pack");
		startApp();
		TestSupport.waitUntil(() -> logged("verify purchase (isSharedPreferences): false"));
		// Runs any step posted after the failed verify before the assertions.
		ShadowLooper.idleMainLooper();
		assertTrue(logged("consume retry: noPurchasesForConsume"));
		assertFalse(logged("consume retry: taskFinish"));
		// Both T-forged, left unconsumed, and T-other, which was never kept, are still owned.
		assertEquals(2, owned().size());
		assertEquals("created", PayRoutes.orders.get("T-forged").get("status"));
		// The kept entry is not cleared after a rejected verify.
		assertEquals(p[0], wallet.getString("EFUN_PURCHASE_DATA_ONE", ""));
	}

	@Test
	public void severalListedPurchasesAreConsumedTogetherAndUnlistedOnesStay() throws Exception {
		// gem_60 and month_card are consumed by the list retry while gift_pack stays, which shows
		// which products the list covers.
		bought("cdj_gem_60", "GP2");
		bought("cdj_month_card", "GP3");
		bought("cdj_gift_pack", "GP4");
		startApp();
		TestSupport.waitUntil(() -> logged("consume retry: taskFinish"));
		assertEquals("[cdj_gift_pack]", owned().toString());
	}

	private int verifyRequests() throws Exception {
		List<String> all;
		// The server thread may append while the list is copied, so the copy is made under its
		// lock.
		synchronized (TestSupport.server().requests) {
			all = new ArrayList<String>(TestSupport.server().requests);
		}
		int n = 0;
		for (String r : all) {
			// Counted by path prefix, whatever the query string.
			if (r.startsWith("googlePay/verifyPurchase.shtml")) {
				n++;
			}
		}
		return n;
	}
}
