/*
 * Parses the floating-button status response, reading the show flag and the share, announce and
 * exchange switches from its JSON. A missing key yields an empty string; invalid JSON is logged
 * and leaves all four fields null.
 */
package com.pritalio.fw.bean;

import com.pritalio.core.tools.PritalioLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FWGettBtnStatusResParams extends FWResParams {

	private static final long serialVersionUID = 6096850277096720364L;

	private String status;
	private String share;
	private String announce;
	private String exchange;

	public FWGettBtnStatusResParams(String response) {
		super(response);

		try {
			JSONObject jsObj = new JSONObject(response);

			// Keys are read with an empty default, so string comparisons on the values do not
			// fail.
			setStatus(jsObj.optString("status", ""));
			setShare(jsObj.optString("share", ""));
			setAnnounce(jsObj.optString("announce", ""));
			setExchange(jsObj.optString("exchange", ""));
		} catch (JSONException e) {
			PritalioLogUtil.logE(e.getMessage());
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getAnnounce() {
		return announce;
	}

	public void setAnnounce(String announce) {
		this.announce = announce;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
}
