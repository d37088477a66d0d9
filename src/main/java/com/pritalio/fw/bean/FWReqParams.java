package com.pritalio.fw.bean;

import android.content.Context;

import com.pritalio.core.AppCore;

import java.io.Serializable;

/**
 * What a float-window request tells the server: the game, its version and key, and the game
 * server the role is on.
 */
public class FWReqParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameCode;
	private String versionName;
	private String appKey;
	private String serverCode;

	public FWReqParams() {
	}

	/**
	 * Game code, version and app key of the running game.
	 */
	public FWReqParams(Context context) {
		AppCore appCore = AppCore.getInstance(context);
		gameCode = appCore.getGameCode();
		versionName = appCore.getVersionName();
		appKey = appCore.getAppKey();
	}

	public String getGameCode() {
		return gameCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}
}
