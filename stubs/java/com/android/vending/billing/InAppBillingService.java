// Stand-in for the Google Play billing service (in-app billing, API version 3), the service of the
// Play Store app that GWalletHelper talks to. It answers unpaid: nobody owns anything and a purchase
// ends without payment (RESULT_USER_CANCELED), unless a test's or a run's own call says otherwise:
// addPurchase (an item bought earlier and not consumed yet) or payNextPurchase (the user pays at the
// next purchase screen). Purchases are signed as Google Play signs them, SHA1withRSA with the app's
// licence key pair; getPublicKey is the licence key the game's server checks signatures with.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final InAppBillingService instance = new InAppBillingService();
	private static KeyPair keys;
	/** Owned purchases by token: {packageName, sku, purchase data, signature}. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private static boolean payNext;
	private static int count;

	public static InAppBillingService getInstance() {
		return instance;
	}

	// ---- what the user did: set only by a test's or a run's own call ----

	/** The user bought sku earlier and it is not consumed yet. Returns {purchase data, signature}. */
	public static synchronized String[] addPurchase(String packageName, String sku, String developerPayload) {
		try {
			count++;
			String token = "token." + count + "." + sku;
			String data = new JSONObject().put("orderId", "GPA.0000-" + count).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keys().getPrivate());
			s.update(data.getBytes("UTF-8"));
			String sign = Base64.getEncoder().encodeToString(s.sign());
			owned.put(token, new String[] { packageName, sku, data, sign });
			return new String[] { data, sign };
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The user pays at the next purchase screen. */
	public static synchronized void payNextPurchase() {
		payNext = true;
	}

	/** Back to nothing owned and nothing paid. */
	public static synchronized void reset() {
		owned.clear();
		payNext = false;
	}

	/** The app's licence key (X.509, Base64). */
	public static synchronized String getPublicKey() {
		return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
	}

	private static KeyPair keys() {
		if (keys == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				keys = g.generateKeyPair();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return keys;
	}

	// ---- the service ----

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	/** RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signs = new ArrayList<String>();
		for (String[] p : owned.values()) {
			if (p[0].equals(packageName)) {
				skus.add(p[1]);
				data.add(p[2]);
				signs.add(p[3]);
			}
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signs);
		return b;
	}

	/**
	 * getBuyIntent and the purchase screen together: what the screen returns, RESPONSE_CODE and,
	 * when paid, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
	 */
	public synchronized Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		for (String[] p : owned.values()) {
			if (p[0].equals(packageName) && p[1].equals(sku)) {
				b.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return b;
			}
		}
		if (!payNext) {
			b.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return b;
		}
		payNext = false;
		String[] p = addPurchase(packageName, sku, developerPayload);
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putString("INAPP_PURCHASE_DATA", p[0]);
		b.putString("INAPP_DATA_SIGNATURE", p[1]);
		return b;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String[] p = owned.get(purchaseToken);
		if (p == null || !p[0].equals(packageName)) {
			return RESULT_ITEM_NOT_OWNED;
		}
		owned.remove(purchaseToken);
		return RESULT_OK;
	}
}
