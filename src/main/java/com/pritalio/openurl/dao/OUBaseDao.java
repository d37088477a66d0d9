package com.pritalio.openurl.dao;

import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.exception.EfunException;
import com.pritalio.http.RestGetJson;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Base of the open-URL requests: keeps the game's identity (parameters) and posts a request to
 * the platform server (preferred URL, spared URL on failure).
 */
public abstract class OUBaseDao {

	/** The game code and version name sent with each request; set by init. */
	protected AppCore parameters;
	private PritalioSDKConfig config;

	public void init(Context context) {
		parameters = AppCore.getInstance(context);
		config = PritalioSDKConfig.getInstance(context);
	}

	/**
	 * Subclasses call this first: it fails when init has not run.
	 */
	public String getAllURL() throws EfunException {
		if (parameters == null || config == null) {
			throw new EfunException("OUBaseDao not initialised");
		}
		return null;
	}

	/**
	 * Posts the parameters to the platform server's path and returns the reply; throws when
	 * neither server URL answers.
	 */
	protected String doRequest(String path, List<NameValuePair> nameValuePairs) throws EfunException {
		RestGetJson rest = new RestGetJson();
		rest.setUrl(config.getPlatformPreferredUrl() + path);
		rest.setSparedUrl(config.getPlatformSparedUrl() + path);
		rest.setParams(nameValuePairs);
		rest.execute();
		String response = rest.getResponse();
		if (response == null) {
			throw new EfunException("no reply from " + path);
		}
		return response;
	}
}
