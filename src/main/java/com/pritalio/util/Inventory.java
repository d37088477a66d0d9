package com.pritalio.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 帳單服務查詢到的, 使用者已擁有 (尚未消耗) 的購買, 以商品ID為鍵.
 */
public class Inventory {

	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	/**
	 * Returns null when the SKU is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
