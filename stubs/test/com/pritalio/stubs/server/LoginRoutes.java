// Part of the platform server stand-in (see PlatformServer): account login, register, retrieve and
// reset password, third-party (device, Facebook, Google, Baha) login or register, and binding a
// third-party identity to a new account; plus the login announcement and the terms pages.
// Accounts are PlatformServer.accounts (name -> password (the MD5 the SDK sends), uid, email);
// third-party identities and the mails sent are below, read through LoginRoutes.of(server).
package com.pritalio.stubs.server;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LoginRoutes {

	private static final Map<PlatformServer, LoginRoutes> BY_SERVER = new ConcurrentHashMap<PlatformServer, LoginRoutes>();

	/** App keys by game code. */
	public final Map<String, String> appKeys = new ConcurrentHashMap<String, String>();
	/** Third-party identities: "plate|id" -> uid. */
	public final Map<String, String> thirdParty = new ConcurrentHashMap<String, String>();
	/** Third-party identities already bound to an account: "plate|id" -> account name. */
	public final Map<String, String> bound = new ConcurrentHashMap<String, String>();
	/** Mails sent: "email|account|new password". */
	public final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicLong nextUid = new AtomicLong(10001);

	public static LoginRoutes of(PlatformServer s) {
		return BY_SERVER.get(s);
	}

	static void register(final PlatformServer s) {
		final LoginRoutes r = new LoginRoutes();
		r.appKeys.put("cdj", "cdjAppKey");
		BY_SERVER.put(s, r);

		s.route("user_login.shtml", p -> {
			String error = r.check(p, "loginName", "loginPwd");
			if (error != null) {
				return error;
			}
			Map<String, String> account = s.accounts.get(p.get("loginName"));
			if (account == null) {
				return PlatformServer.reply("1001", "帳號不存在").toString();
			}
			if (!account.get("password").equals(p.get("loginPwd"))) {
				return PlatformServer.reply("1002", "密碼錯誤").toString();
			}
			return r.loggedIn("1000", "登入成功", account.get("uid"), p.get("gameCode"));
		});

		s.route("user_register.shtml", p -> {
			String error = r.check(p, "loginName", "loginPwd", "email");
			if (error != null) {
				return error;
			}
			String name = p.get("loginName");
			synchronized (s.accounts) {
				if (s.accounts.containsKey(name)) {
					return PlatformServer.reply("1004", "帳號已存在").toString();
				}
				String uid = String.valueOf(r.nextUid.getAndIncrement());
				s.accounts.put(name, account(p.get("loginPwd"), uid, p.get("email")));
				return r.loggedIn("1000", "註冊成功", uid, p.get("gameCode"));
			}
		});

		s.route("user_findPwd.shtml", p -> {
			String error = r.check(p, "loginName", "email");
			if (error != null) {
				return error;
			}
			Map<String, String> account = s.accounts.get(p.get("loginName"));
			if (account == null) {
				return PlatformServer.reply("1001", "帳號不存在").toString();
			}
			if (!account.get("email").equalsIgnoreCase(p.get("email"))) {
				return PlatformServer.reply("1005", "電子信箱與帳號不符").toString();
			}
			// A new password is mailed to the account's address.
			String newPassword = Long.toString(System.nanoTime() % 100000000L, 36);
			account.put("password", md5(newPassword));
			r.mails.add(account.get("email") + "|" + p.get("loginName") + "|" + newPassword);
			return PlatformServer.reply("1000", "新密碼已寄至 " + account.get("email")).toString();
		});

		s.route("user_changePwd.shtml", p -> {
			String error = r.check(p, "loginName", "oldPwd", "newPwd");
			if (error != null) {
				return error;
			}
			Map<String, String> account = s.accounts.get(p.get("loginName"));
			if (account == null) {
				return PlatformServer.reply("1001", "帳號不存在").toString();
			}
			if (!account.get("password").equals(p.get("oldPwd"))) {
				return PlatformServer.reply("1002", "舊密碼錯誤").toString();
			}
			account.put("password", p.get("newPwd"));
			return PlatformServer.reply("1000", "密碼已重設").toString();
		});

		s.route("user_thirdPlatLoginOrReg.shtml", p -> {
			String key = p.get("thirdPlate") + "|" + p.get("thirdPlateId");
			if (isEmpty(p.get("thirdPlate")) || isEmpty(p.get("thirdPlateId"))) {
				return PlatformServer.reply("1003", "缺少第三方平台資料").toString();
			}
			if (!r.signed(p, p.get("thirdPlateId"))) {
				return PlatformServer.reply("1008", "簽名錯誤").toString();
			}
			synchronized (r.thirdParty) {
				String uid = r.thirdParty.get(key);
				if (uid != null) {
					return r.loggedIn("1000", "登入成功", uid, p.get("gameCode"));
				}
				uid = String.valueOf(r.nextUid.getAndIncrement());
				r.thirdParty.put(key, uid);
				return r.loggedIn("1006", "已建立新帳號", uid, p.get("gameCode"));
			}
		});

		s.route("user_bindThirdPlat.shtml", p -> {
			String error = r.check(p, "loginName", "loginPwd", "email", "thirdPlateId", "thirdPlate");
			if (error != null) {
				return error;
			}
			String name = p.get("loginName");
			String key = p.get("thirdPlate") + "|" + p.get("thirdPlateId");
			synchronized (s.accounts) {
				if (s.accounts.containsKey(name)) {
					return PlatformServer.reply("1004", "帳號已存在").toString();
				}
				if (r.bound.containsKey(key)) {
					return PlatformServer.reply("1007", "此第三方帳號已綁定過").toString();
				}
				// The account takes over the third-party identity's uid (a new one if it never logged in).
				String uid = r.thirdParty.get(key);
				if (uid == null) {
					uid = String.valueOf(r.nextUid.getAndIncrement());
					r.thirdParty.put(key, uid);
				}
				s.accounts.put(name, account(p.get("loginPwd"), uid, p.get("email")));
				r.bound.put(key, name);
				return r.loggedIn("1000", "綁定成功", uid, p.get("gameCode"));
			}
		});

		s.route("announcement_login.shtml", p -> "<html><body><h3>系統公告 " + p.get("gameCode") + "</h3>"
				+ "<p><a href=\"" + s.address() + "/news.shtml?id=1\">活動說明</a></p>"
				+ "<p><a href=\"" + s.address() + "/news.shtml?id=2&redirect=open\">官方網站</a></p></body></html>");
		s.route("news.shtml", p -> "<html><body>news " + p.get("id") + "</body></html>");
		s.route("provision.shtml", p -> "<html><body>會員條款</body></html>");
		s.route("privacy.shtml", p -> "<html><body>隱私權政策</body></html>");
	}

	/** An error reply when a field is missing or the signature is wrong, else null. */
	private String check(Map<String, String> p, String... names) throws Exception {
		for (String name : names) {
			if (isEmpty(p.get(name))) {
				return PlatformServer.reply("1003", "缺少 " + name).toString();
			}
		}
		if (!signed(p, p.get("loginName") != null ? p.get("loginName") : "")) {
			return PlatformServer.reply("1008", "簽名錯誤").toString();
		}
		return null;
	}

	/** signature = md5(appKey + timestamp + subject + gameCode) with the game's app key. */
	private boolean signed(Map<String, String> p, String subject) throws Exception {
		String appKey = appKeys.get(p.get("gameCode"));
		return appKey != null && md5(appKey + p.get("timestamp") + subject + p.get("gameCode")).equals(p.get("signature"));
	}

	/** A login answer: code, sign = md5(appKey + uid + timestamp), userId, timestamp. */
	private String loggedIn(String code, String message, String uid, String gameCode) throws Exception {
		String timestamp = String.valueOf(System.currentTimeMillis());
		JSONObject reply = PlatformServer.reply(code, message);
		reply.put("userId", uid);
		reply.put("timestamp", timestamp);
		reply.put("sign", md5(appKeys.get(gameCode) + uid + timestamp));
		return reply.toString();
	}

	/** An account record as PlatformServer.accounts keeps it. */
	public static Map<String, String> account(String passwordMd5, String uid, String email) {
		Map<String, String> a = new HashMap<String, String>();
		a.put("password", passwordMd5);
		a.put("uid", uid);
		a.put("email", email);
		return new ConcurrentHashMap<String, String>(a);
	}

	public static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
