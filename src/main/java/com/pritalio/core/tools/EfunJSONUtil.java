package com.pritalio.core.tools;

import org.json.JSONObject;

public class EfunJSONUtil {

	/**
	 * Returns the reply as a JSON object string, or "" when it is empty or not a JSON object.
	 */
	public static String efunTransformToJSONStr(String response) {
		if (EfunStringUtil.isEmpty(response)) {
			return "";
		}
		try {
			return new JSONObject(response.trim()).toString();
		} catch (Exception e) {
			PritalioLogUtil.logE("not json: " + response);
			return "";
		}
	}
}
