/*
 * Builds the request that reports a role's entry into a game server: the constructor reads device,
 * game and version data from the app singletons, adds them to the caller's uid, role and server
 * values, and sets a preferred and a spare address for the same role_serverLogin.shtml endpoint.
 * Callers construct it and then call execute.
 */
package com.pritalio.da.api;

import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.http.BasicNameValuePair;
import com.pritalio.http.NameValuePair;
import com.pritalio.http.RestGetJson;
import com.pritalio.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PritalioAPILoginRespond extends RestGetJson {
	/**
	 * Same success code that the float view manager compares server responses against.
	 */
	public static final String RETURN_SUCCESS = "1000";
	public static final String ALREADY_EXIST = "1006";

	public PritalioAPILoginRespond(Context context, String serverCode, String uid, String roleId, String roleName) {
		// Initialised before the config and core singletons are read, in case they depend on
		// resources.
		ResourceUtil.init(context);
		PritalioSDKConfig sdkConfig = PritalioSDKConfig.getInstance(context);
		AppCore appCore = AppCore.getInstance(context);
		

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", appCore.getSerialId()));
		params.add(new BasicNameValuePair("gameCode", appCore.getGameCode()));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("roleId", roleId));
		params.add(new BasicNameValuePair("serverCode",  serverCode));
		params.add(new BasicNameValuePair("roleName", roleName));
		params.add(new BasicNameValuePair("version", appCore.getVersionName()));


		setParams(params);
		setUrl(sdkConfig.getLoginPreferredUrl() + "role_serverLogin.shtml");
		// Both addresses end in the same page, so a failed preferred host can be retried on the
		// spare one.
		setSparedUrl(sdkConfig.getLoginSparedUrl() + "role_serverLogin.shtml");
	}

	@Override
	public void execute() {
		// Adds nothing to the inherited request; the parameters and URLs set in the constructor
		// drive the call.
		super.execute();
	}

}
