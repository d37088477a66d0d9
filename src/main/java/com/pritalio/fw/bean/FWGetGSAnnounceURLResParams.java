/*
 * Parses the game-server announcement reply. The superclass reads code and message, then the same
 * JSON is parsed again for url. A null or unparsable reply leaves url "" and logs the error.
 */
package com.pritalio.fw.bean;

import com.pritalio.core.tools.PritalioLogUtil;

import org.json.JSONObject;

/**
 * The game-server announcement answer: code, message and the page's url ("" when missing).
 */
public class FWGetGSAnnounceURLResParams extends FWResParams {

	private static final long serialVersionUID = 1L;

	private String url = "";

	public FWGetGSAnnounceURLResParams(String response) {
		super(response);
		if (response == null) {
			return;
		}
		try {
			JSONObject jsObj = new JSONObject(response);
			// optString with "" as default keeps url "" when the key is absent.
			setUrl(jsObj.optString("url", ""));
		} catch (Exception e) {
			PritalioLogUtil.logE(e.getMessage());
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
