/*
 * Holds one in-app purchase: the raw JSON and its signature are kept as given, and the SKU, state,
 * payload and token are parsed from that JSON once, in the constructor.
 */
package com.pritalio.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一筆 Google Play 購買: 帳單服務回傳的購買資料 (JSON) 與它的簽名.
 */
public class Purchase {

	private String mItemType;
	private String mSku;
	private int mPurchaseState;
	private String mDeveloperPayload;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	/**
	 * @param itemType
	 *            "inapp"
	 * @param jsonPurchaseInfo
	 *            帳單服務回傳的購買資料
	 * @param signature
	 *            購買資料的簽名
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		// Malformed JSON throws JSONException from here. Missing keys do not throw: optString
		// gives "" and optInt gives 0, so a missing purchaseState reads as purchased.
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * 0 已購買, 1 已取消, 2 已退款.
	 */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
