package com.pritalio.openurl;

import android.content.Context;

import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.openurl.dao.impl.PritalioGetAllOpenURLImpl;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * 各入口網頁（粉絲團、巴哈小屋、官網、客服）的網址。init 時在背景向平台取得
 * （twgame/getBtnUrl.shtml，回傳 {"code":"1000","funs":"...","bahamut":"...","pritalio":"...","service":"..."}）；
 * 未取得的網址為空字串。
 */
public class OUOpenURL {

	public enum Type {
		funs, bahamut, pritalio, service
	}

	private static volatile Map<Type, String> urls = new EnumMap<Type, String>(Type.class);

	/**
	 * Fetches the URLs on a background thread. A successful reply replaces all of them; a failed
	 * one keeps those already known.
	 */
	public static void init(Context context) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PritalioGetAllOpenURLImpl dao = new PritalioGetAllOpenURLImpl();
					dao.init(appContext);
					String result = dao.getAllURL();
					if (EfunStringUtil.isEmpty(result)) {
						PritalioLogUtil.logE("OUOpenURL: no reply");
						return;
					}
					JSONObject json = new JSONObject(result);
					if (!"1000".equals(json.optString("code"))) {
						PritalioLogUtil.logE("OUOpenURL: " + json.optString("code") + " " + json.optString("message"));
						return;
					}
					Map<Type, String> got = new EnumMap<Type, String>(Type.class);
					for (Type type : Type.values()) {
						got.put(type, json.optString(type.name(), ""));
					}
					urls = got;
					PritalioLogUtil.logI("OUOpenURL: " + got);
				} catch (Exception e) {
					PritalioLogUtil.logE(e);
				}
			}
		}, "OUOpenURL").start();
	}

	/**
	 * Returns the URL of the type, or "" when the server did not give one.
	 */
	public static String getUrl(Type type) {
		String url = urls.get(type);
		return url == null ? "" : url;
	}
}
