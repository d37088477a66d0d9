// Part of the platform server stand-in (see PlatformServer).
package com.pritalio.stubs.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The portal pages (twgame/getBtnUrl.shtml): each game's page URLs by name ("funs", "bahamut",
 * "pritalio", "service"), as the SDK's OUOpenURL reads them. A game without some page simply
 * lacks that name; a run or a test may change a game's pages.
 */
public class PortalRoutes {

	/** Page URLs by game code, then by page name. */
	public static final Map<String, Map<String, String>> pages = new ConcurrentHashMap<String, Map<String, String>>();

	/** Puts back the pages of the app's game ("cdj"). */
	public static void resetPages() {
		Map<String, String> cdj = new LinkedHashMap<String, String>();
		cdj.put("funs", "https://fans.portal.example/cdj");
		cdj.put("bahamut", "https://home.bahamut.example/cdj");
		cdj.put("pritalio", "https://www.pritalio.example/cdj");
		cdj.put("service", "https://service.pritalio.example/cdj");
		pages.clear();
		pages.put("cdj", cdj);
	}

	static void register(final PlatformServer s) {
		resetPages();
		s.route("twgame/getBtnUrl.shtml", params -> {
			String gameCode = params.get("gameCode");
			if (gameCode == null || gameCode.length() == 0) {
				return PlatformServer.reply("1001", "gameCode is empty").toString();
			}
			Map<String, String> game = pages.get(gameCode);
			if (game == null) {
				return PlatformServer.reply("1002", "unknown game: " + gameCode).toString();
			}
			JSONObject json = PlatformServer.reply("1000", "success");
			for (Map.Entry<String, String> page : game.entrySet()) {
				json.put(page.getKey(), page.getValue());
			}
			return json.toString();
		});
	}
}
