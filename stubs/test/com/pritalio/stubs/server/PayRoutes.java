// Part of the platform server stand-in (see PlatformServer): pay. Google Play orders are created by
// googlePay/createOrder.shtml and kept in `orders` (orderId -> its values and "status": created,
// unpaid, delivered); a purchase is verified when its signature checks with the app's licence key
// (the billing stand-in's public key), its developerPayload names a kept order of the same product
// and it is in the purchased state; verification delivers the order once (asking again about the
// same purchase answers success without delivering twice). The other wallet's pay page is HTML.
package com.pritalio.stubs.server;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayRoutes {

	/** Kept Google Play orders by orderId. */
	public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	private static final AtomicInteger next = new AtomicInteger(1000);

	static void register(final PlatformServer s) {
		s.route("googlePay/createOrder.shtml", p -> {
			if (empty(p.get("userId"))) {
				return PlatformServer.reply("1001", "請先登入").toString();
			}
			if (empty(p.get("productId"))) {
				return PlatformServer.reply("1002", "商品不存在").toString();
			}
			String orderId = "GP" + next.incrementAndGet();
			Map<String, String> order = new HashMap<String, String>(p);
			order.put("status", "created");
			orders.put(orderId, order);
			return PlatformServer.reply("1000", "ok").put("orderId", orderId).put("productId", p.get("productId")).toString();
		});

		s.route("googlePay/payResult.shtml", p -> {
			Map<String, String> order = orders.get(String.valueOf(p.get("orderId")));
			if (order == null) {
				return PlatformServer.reply("1003", "訂單不存在").toString();
			}
			if ("created".equals(order.get("status")) && !"0".equals(p.get("code"))) {
				order.put("status", "unpaid");
			}
			return PlatformServer.reply("1000", "ok").toString();
		});

		s.route("googlePay/verifyPurchase.shtml", p -> {
			String data = p.get("purchaseData");
			if (empty(data) || empty(p.get("signature")) || !signedByGooglePlay(data, p.get("signature"))) {
				return PlatformServer.reply("1002", "簽名驗證失敗").toString();
			}
			JSONObject purchase = new JSONObject(data);
			Map<String, String> order = orders.get(purchase.optString("developerPayload"));
			if (order == null || !purchase.optString("productId").equals(order.get("productId"))) {
				return PlatformServer.reply("1003", "訂單不存在").toString();
			}
			if (purchase.optInt("purchaseState", -1) != 0) {
				return PlatformServer.reply("1004", "訂單未付款").toString();
			}
			String token = purchase.optString("purchaseToken");
			synchronized (order) {
				if ("delivered".equals(order.get("status")) && !token.equals(order.get("purchaseToken"))) {
					return PlatformServer.reply("1005", "訂單已使用").toString();
				}
				order.put("status", "delivered");
				order.put("purchaseToken", token);
			}
			return PlatformServer.reply("1000", "ok").put("orderId", purchase.optString("developerPayload")).toString();
		});

		s.route("pay/otherWallet.shtml", p -> {
			if (empty(p.get("userId"))) {
				return page("<p>請先登入</p>");
			}
			return page("<p>儲值帳號: " + html(p.get("userId")) + "</p><p>伺服器: " + html(p.get("serverCode"))
					+ "</p><p>角色: " + html(p.get("efunRole")) + " Lv." + html(p.get("efunLevel"))
					+ "</p><p>商品: " + html(p.get("creditId")) + " " + html(p.get("remark"))
					+ "</p>");
		});
	}

	private static boolean signedByGooglePlay(String data, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(InAppBillingService.getPublicKey())));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.getDecoder().decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String page(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>儲值</title></head><body>" + body + "</body></html>";
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
