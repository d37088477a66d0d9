package com.pritalio.fw.bean;

import com.pritalio.core.tools.PritalioLogUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The code and message every float-window answer carries. An answer that is missing or does not
 * parse leaves both "", which the callers treat as a time-out.
 */
public class FWResParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code = "";
	private String message = "";

	public FWResParams(String response) {
		if (response == null) {
			return;
		}
		try {
			JSONObject jsObj = new JSONObject(response);
			setCode(jsObj.optString("code", ""));
			setMessage(jsObj.optString("message", ""));
		} catch (Exception e) {
			PritalioLogUtil.logE(e.getMessage());
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
