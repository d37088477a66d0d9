// Part of the platform server stand-in (see PlatformServer): the role's login to a game server,
// the float button's status, the game-server announcement, share and invite, code exchange.
// Answers are computed from the request and the state below; a test reads or sets that state
// through FloatRoutes.of(server).
package com.pritalio.stubs.server;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FloatRoutes {

	/** A game as the platform's back office keeps it: its key and its float-button switches. */
	public static class Game {
		public final String appKey;
		/** "1" shows the float button; the three items are on unless "0". */
		public volatile String status = "1";
		public volatile String announce = "1";
		public volatile String share = "1";
		public volatile String exchange = "1";
		public volatile String shareReward = "鑽石 x10";
		public volatile String inviteReward = "鑽石 x50、金幣 x5000";
		/** Announcement page by game-server code; a server not listed gets its default page. */
		public final Map<String, String> announceUrls = new ConcurrentHashMap<String, String>();

		public Game(String appKey) {
			this.appKey = appKey;
		}
	}

	private static final Map<PlatformServer, FloatRoutes> BY_SERVER = new ConcurrentHashMap<PlatformServer, FloatRoutes>();

	/** Games by game code; the app's own game ("cdj") is known from the start. */
	public final Map<String, Game> games = new ConcurrentHashMap<String, Game>();
	/** Roles that logged in to a game server: "gameCode|serverCode|roleId" -> "uid|roleName". */
	public final Map<String, String> roles = new ConcurrentHashMap<String, String>();
	/** Invite codes: "gameCode|userId" -> code, made on the user's first share or invite content. */
	public final Map<String, String> inviteCodes = new ConcurrentHashMap<String, String>();
	/** Reward serials the game gave out: serial -> reward. */
	public final Map<String, String> serials = new ConcurrentHashMap<String, String>();
	/** Exchanges made: "gameCode|userId|code" -> roleId. */
	public final Map<String, String> exchanged = new ConcurrentHashMap<String, String>();
	/** Shares and invites reported: "activityType|userId|roleId|serverCode|inviteCode|date". */
	public final List<String> done = Collections.synchronizedList(new ArrayList<String>());

	public static FloatRoutes of(PlatformServer s) {
		return BY_SERVER.get(s);
	}

	static void register(final PlatformServer s) {
		final FloatRoutes f = new FloatRoutes();
		f.games.put("cdj", new Game("cdjAppKey"));
		BY_SERVER.put(s, f);

		s.route("role_serverLogin.shtml", p -> f.roleLogin(p));
		s.route("twgame/getFloatBtnStatus.shtml", p -> f.btnStatus(p));
		s.route("twgame/getServerAnnounceUrl.shtml", p -> f.announceUrl(p));
		s.route("twgame/getShareContent.shtml", p -> f.content(p, false));
		s.route("twgame/getInviteContent.shtml", p -> f.content(p, true));
		s.route("twgame/shareInviteDone.shtml", p -> f.shareInviteDone(p));
		s.route("twgame/exchangeCode.shtml", p -> f.exchange(p));
	}

	private String roleLogin(Map<String, String> p) throws Exception {
		String gameCode = param(p, "gameCode");
		if (!games.containsKey(gameCode)) {
			return PlatformServer.reply("1001", "遊戲不存在").toString();
		}
		if (param(p, "uid").isEmpty()) {
			return PlatformServer.reply("1002", "用戶未登入").toString();
		}
		if (param(p, "roleId").isEmpty() || param(p, "serverCode").isEmpty()) {
			return PlatformServer.reply("1003", "角色資料不完整").toString();
		}
		String key = gameCode + "|" + param(p, "serverCode") + "|" + param(p, "roleId");
		String old = roles.put(key, param(p, "uid") + "|" + param(p, "roleName"));
		return old == null ? PlatformServer.reply("1000", "角色登入成功").toString()
				: PlatformServer.reply("1006", "角色已存在").toString();
	}

	private String btnStatus(Map<String, String> p) throws Exception {
		Game game = games.get(param(p, "gameCode"));
		if (game == null) {
			return PlatformServer.reply("1001", "遊戲不存在").toString();
		}
		if (!md5(game.appKey + param(p, "gameCode") + param(p, "version")).equals(param(p, "sign"))) {
			return PlatformServer.reply("1002", "簽名錯誤").toString();
		}
		return PlatformServer.reply("1000", "成功").put("status", game.status).put("announce", game.announce)
				.put("share", game.share).put("exchange", game.exchange).toString();
	}

	private String announceUrl(Map<String, String> p) throws Exception {
		String gameCode = param(p, "gameCode");
		Game game = games.get(gameCode);
		if (game == null) {
			return PlatformServer.reply("1001", "遊戲不存在").toString();
		}
		String serverCode = param(p, "serverCode");
		if (serverCode.isEmpty()) {
			return PlatformServer.reply("1003", "伺服器代碼為空").toString();
		}
		String url = game.announceUrls.get(serverCode);
		if (url == null) {
			url = "http://www.gameportal.example/" + gameCode + "/announce/" + serverCode + ".html";
		}
		return PlatformServer.reply("1000", "成功").put("url", url).toString();
	}

	/** Share content (invite false) or invite content (invite true) for one user's role. */
	private String content(Map<String, String> p, boolean invite) throws Exception {
		String gameCode = param(p, "gameCode");
		Game game = games.get(gameCode);
		if (game == null) {
			return PlatformServer.reply("1001", "遊戲不存在").toString();
		}
		String userId = param(p, "userId");
		if (userId.isEmpty()) {
			return PlatformServer.reply("1002", "用戶未登入").toString();
		}
		if (param(p, "roleId").isEmpty() || param(p, "serverCode").isEmpty()) {
			return PlatformServer.reply("1003", "角色資料不完整").toString();
		}
		String code = inviteCode(gameCode, userId);
		String site = "http://www.gameportal.example/" + gameCode + "/";
		JSONObject json = PlatformServer.reply("1000", "成功").put("inviteCode", code)
				.put("imgUrl", site + "images/share.png");
		if (invite) {
			int count = 0;
			for (String key : exchanged.keySet()) {
				if (key.startsWith(gameCode + "|") && key.endsWith("|" + code)) {
					count++;
				}
			}
			json.put("activityCode", "invite_" + gameCode).put("reward", game.inviteReward)
					.put("inviteCount", String.valueOf(count))
					.put("content", "輸入我的推薦碼 " + code + " 一起領取新手禮包！")
					.put("url", site + "?invite=" + code);
		} else {
			json.put("activityCode", "share_" + gameCode).put("reward", game.shareReward)
					.put("content", "我正在玩，快來一起冒險！").put("url", site);
		}
		return json.toString();
	}

	private String shareInviteDone(Map<String, String> p) throws Exception {
		String gameCode = param(p, "gameCode");
		Game game = games.get(gameCode);
		if (game == null) {
			return PlatformServer.reply("1001", "遊戲不存在").toString();
		}
		String userId = param(p, "userId");
		String type = param(p, "activityType");
		String sign = md5(game.appKey + gameCode + userId + param(p, "roleId") + param(p, "serverCode") + type);
		if (!sign.equals(param(p, "sign"))) {
			return PlatformServer.reply("1002", "簽名錯誤").toString();
		}
		if (userId.isEmpty()) {
			return PlatformServer.reply("1002", "用戶未登入").toString();
		}
		if (!type.equals("fb_share") && !type.equals("fb_invite") && !type.equals("line_invite")) {
			return PlatformServer.reply("1004", "活動類型錯誤").toString();
		}
		String today = LocalDate.now().toString();
		// A share is rewarded once a day per account.
		if (type.equals("fb_share")) {
			synchronized (done) {
				for (String d : done) {
					if (d.startsWith("fb_share|" + userId + "|") && d.endsWith("|" + today)) {
						return PlatformServer.reply("1005", "今日已分享過").toString();
					}
				}
			}
		}
		done.add(type + "|" + userId + "|" + param(p, "roleId") + "|" + param(p, "serverCode") + "|"
				+ param(p, "inviteCode") + "|" + today);
		return PlatformServer.reply("1000", "獎勵已發送至遊戲信箱").toString();
	}

	private String exchange(Map<String, String> p) throws Exception {
		String gameCode = param(p, "gameCode");
		Game game = games.get(gameCode);
		if (game == null) {
			return PlatformServer.reply("1001", "遊戲不存在").toString();
		}
		String userId = param(p, "userId");
		String roleId = param(p, "roleId");
		String code = param(p, "code").trim();
		String sign = md5(game.appKey + gameCode + userId + roleId + param(p, "serverCode") + code);
		if (!sign.equals(param(p, "sign"))) {
			return PlatformServer.reply("1002", "簽名錯誤").toString();
		}
		if (userId.isEmpty() || roleId.isEmpty()) {
			return PlatformServer.reply("1002", "用戶未登入").toString();
		}
		if (code.isEmpty()) {
			return PlatformServer.reply("1003", "請輸入序號").toString();
		}
		String inviter = null;
		for (Map.Entry<String, String> e : inviteCodes.entrySet()) {
			if (e.getValue().equalsIgnoreCase(code) && e.getKey().startsWith(gameCode + "|")) {
				inviter = e.getKey().substring(gameCode.length() + 1);
				code = e.getValue();
			}
		}
		if (inviter != null) {
			if (inviter.equals(userId)) {
				return PlatformServer.reply("1007", "不能使用自己的推薦碼").toString();
			}
			// One friend's invite code per account.
			for (String key : exchanged.keySet()) {
				if (key.startsWith(gameCode + "|" + userId + "|") && inviteCodes.containsValue(key.substring(key.lastIndexOf('|') + 1))) {
					return PlatformServer.reply("1006", "已使用過推薦碼").toString();
				}
			}
			exchanged.put(gameCode + "|" + userId + "|" + code, roleId);
			return PlatformServer.reply("1000", "推薦碼兌換成功，獎勵已發送至遊戲信箱").toString();
		}
		String reward = serials.get(code);
		if (reward == null) {
			return PlatformServer.reply("1005", "序號不存在").toString();
		}
		if (exchanged.putIfAbsent(gameCode + "|" + userId + "|" + code, roleId) != null) {
			return PlatformServer.reply("1006", "此序號已兌換過").toString();
		}
		return PlatformServer.reply("1000", "兌換成功：" + reward + "，已發送至遊戲信箱").toString();
	}

	/** The user's invite code, made from the game and user on first use and kept. */
	private String inviteCode(String gameCode, String userId) throws Exception {
		return inviteCodes.computeIfAbsent(gameCode + "|" + userId, k -> {
			try {
				return "IV" + md5(k).substring(0, 8).toUpperCase();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static String param(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
