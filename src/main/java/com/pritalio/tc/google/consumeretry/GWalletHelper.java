/*
 * Wraps the InAppBillingService instance that startSetup obtains; a non-null mService means setup
 * succeeded, and each operation that uses it first checks it and otherwise reports
 * HELPER_NOT_SETUP. startSetup and launchPurchaseFlow call their listeners synchronously on the
 * caller's thread. queryInventoryAsync and both consumeAsync methods work on a new Thread and post
 * their results to the main looper. verifyQueryInventory blocks on the network and shares the
 * wallet database keys with the purchase screen.
 */
package com.pritalio.tc.google.consumeretry;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.http.BasicNameValuePair;
import com.pritalio.http.NameValuePair;
import com.pritalio.http.RestGetJson;
import com.pritalio.util.Inventory;
import com.pritalio.util.Purchase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 帳單服務 (in-app billing API 3) 的操作: setup, 購買, 查詢已購買項目, 消耗, 以及把購買資料
 * 送到平台伺服器驗證. 非同步操作在背景執行, 結果在主執行緒回呼.
 */
public class GWalletHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes come from this helper, which keeps them apart from the non-negative codes the
	 * billing service returns.
	 */
	public static final int HELPER_BAD_RESPONSE = -1002;
	public static final int HELPER_NOT_SETUP = -1008;

	public static final String ITEM_TYPE_INAPP = "inapp";

	/** 購買成功但伺服器尚未驗證的訂單, 存放的位置 (GWalletQueryInventoryFinished 讀取) */
	public static final String WALLET_DB = "EFUN_WALLET.db";
	public static final String PURCHASE_DATA_ONE = "EFUN_PURCHASE_DATA_ONE";
	public static final String PURCHASE_SIGN_ONE = "EFUN_PURCHASE_SIGN_ONE";

	private static final int API_VERSION = 3;

	private Context mContext;
	private InAppBillingService mService;
	/**
	 * Bound to the main looper, so asynchronous results reach listeners on the UI thread whatever
	 * thread started them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GWalletHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public void startSetup(OnSetupFinishedListener listener) {
		mService = InAppBillingService.getInstance();
		// Any non-zero answer (for example, 3 for billing unavailable) clears mService, so later
		// calls report HELPER_NOT_SETUP.
		int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			mService = null;
			listener.onSetupFinished(new GWalletResult(response, "Billing unavailable"));
			return;
		}
		listener.onSetupFinished(new GWalletResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * 購買 sku; developerPayload 為平台訂單號. 未付款時 result 為失敗, purchase 為 null.
	 */
	public void launchPurchaseFlow(String sku, String developerPayload, OnPurchaseFinishedListener listener) {
		if (mService == null) {
			listener.onPurchaseFinished(new GWalletResult(HELPER_NOT_SETUP, "Billing not set up"), null);
			return;
		}
		// The developer payload (the platform order id) goes to buy, and the returned Bundle
		// carries the code, data and signature.
		Bundle b = mService.buy(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
		// Bundle.getInt returns 0 when the key is missing, and 0 equals
		// BILLING_RESPONSE_RESULT_OK.
		int response = b.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			PritalioLogUtil.logI("purchase " + sku + " not paid, response: " + response);
			listener.onPurchaseFinished(new GWalletResult(response, "Purchase not paid"), null);
			return;
		}
		// A Purchase that cannot be built from the returned data becomes HELPER_BAD_RESPONSE with
		// a null purchase.
		try {
			Purchase purchase = new Purchase(ITEM_TYPE_INAPP, b.getString("INAPP_PURCHASE_DATA"),
					b.getString("INAPP_DATA_SIGNATURE"));
			listener.onPurchaseFinished(new GWalletResult(response, "Success"), purchase);
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			listener.onPurchaseFinished(new GWalletResult(HELPER_BAD_RESPONSE, "Bad purchase data"), null);
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The inventory is created first, so the listener always gets a non-null
				// inventory, which is empty when the query fails.
				final Inventory inventory = new Inventory();
				GWalletResult result;
				if (mService == null) {
					result = new GWalletResult(HELPER_NOT_SETUP, "Billing not set up");
				} else {
					result = queryPurchases(inventory);
				}
				final GWalletResult r = result;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onQueryInventoryFinished(r, inventory);
					}
				});
			}
		}).start();
	}

	private GWalletResult queryPurchases(Inventory inventory) {
		Bundle b = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = b.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new GWalletResult(response, "Error refreshing inventory");
		}
		ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// Data and signatures are paired by index, so the two lists must have the same length.
		if (data == null || signs == null || data.size() != signs.size()) {
			return new GWalletResult(HELPER_BAD_RESPONSE, "Bad response from billing");
		}
		try {
			// If the purchase at index i throws, the earlier ones stay in the inventory but the
			// result is a failure.
			for (int i = 0; i < data.size(); i++) {
				inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signs.get(i)));
			}
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			return new GWalletResult(HELPER_BAD_RESPONSE, "Bad purchase data");
		}
		return new GWalletResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final GWalletResult result = consume(purchase);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * Purchases are consumed one after another, and results[i] belongs to purchases[i].
	 */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<GWalletResult> results = new ArrayList<GWalletResult>();
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	private GWalletResult consume(Purchase purchase) {
		if (mService == null) {
			return new GWalletResult(HELPER_NOT_SETUP, "Billing not set up");
		}
		// A missing purchase or empty token fails without calling the service.
		if (purchase == null || purchase.getToken().length() == 0) {
			return new GWalletResult(HELPER_BAD_RESPONSE, "No purchase token");
		}
		int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
		return new GWalletResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
				+ purchase.getSku() : "Error consuming sku " + purchase.getSku());
	}

	/**
	 * 把購買資料與簽名送到平台伺服器驗證 (伺服器據此發放商品). 阻塞, 不可在主執行緒呼叫. 驗證成功時, 若它就是
	 * EFUN_WALLET.db 中保存的訂單, 一併移除.
	 *
	 * @param from
	 *            來源, 如 "isSharedPreferences" (本地保存的訂單) 或 "purchase" (剛完成的購買)
	 */
	public boolean verifyQueryInventory(String purchaseData, String signature, String from) {
		PritalioSDKConfig config = PritalioSDKConfig.getInstance(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameCode", AppCore.getInstance(mContext).getGameCode()));
		params.add(new BasicNameValuePair("purchaseData", purchaseData));
		params.add(new BasicNameValuePair("signature", signature));
		params.add(new BasicNameValuePair("from", from));
		RestGetJson request = new RestGetJson();
		request.setParams(params);
		request.setUrl(config.getPayPreferredUrl() + "googlePay/verifyPurchase.shtml");
		request.setSparedUrl(config.getPaySparedUrl() + "googlePay/verifyPurchase.shtml");
		request.execute();
		boolean verified = false;
		try {
			// Verified only when there is a reply and its JSON code is "1000"; a parse error
			// counts as not verified.
			verified = request.getResponse() != null
					&& "1000".equals(new JSONObject(request.getResponse()).optString("code"));
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		PritalioLogUtil.logI("verify purchase (" + from + "): " + verified);
		// Both saved keys are removed only when the verified data exactly matches the saved data,
		// so verifying a different purchase leaves the saved one in place.
		if (verified && purchaseData.equals(EfunDatabase.getSimpleString(mContext, WALLET_DB, PURCHASE_DATA_ONE))) {
			EfunDatabase.removeSimpleInfo(mContext, WALLET_DB, PURCHASE_DATA_ONE);
			EfunDatabase.removeSimpleInfo(mContext, WALLET_DB, PURCHASE_SIGN_ONE);
		}
		return verified;
	}

	public static interface OnSetupFinishedListener {
		public void onSetupFinished(GWalletResult result);
	}

	public static interface OnPurchaseFinishedListener {
		public void onPurchaseFinished(GWalletResult result, Purchase purchase);
	}

	public static interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(GWalletResult result, Inventory inventory);
	}

	public static interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, GWalletResult result);
	}

	public static interface OnConsumeMultiFinishedListener {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<GWalletResult> results);
	}
}
