/*
 * Sends one third-party login-or-register request. The context and LoginParameters must be set
 * first, which EfunBaseCmd.execute does. efunThirdPlatLoginOrReg then builds and signs the form
 * parameters and posts them through RestGetJson to the login server, preferred URL first. The
 * request blocks the calling thread until a reply arrives or both URLs fail.
 */
package com.pritalio.platform.login.comm.dao.impl;

import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.http.BasicNameValuePair;
import com.pritalio.http.NameValuePair;
import com.pritalio.http.RestGetJson;
import com.pritalio.platform.login.comm.bean.LoginParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方平台 (免註冊、Facebook、Google、巴哈) 登入或註冊的請求.
 */
public class EfunThirdPlatImpl2 {

	public static final String THIRD_PLAT_LOGIN_OR_REG = "user_thirdPlatLoginOrReg.shtml";

	private Context context;
	private LoginParameters parameters;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setParameters(LoginParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * 送出第三方 id 與平台, 回傳伺服器的 JSON (兩個網址都失敗時為 null).
	 */
	public String efunThirdPlatLoginOrReg() {
		AppCore appCore = AppCore.getInstance(context);
		String gameCode = appCore.getGameCode();
		// The time stamp is the current time in milliseconds, and the same string is both sent and
		// signed.
		String timestamp = String.valueOf(System.currentTimeMillis());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("thirdPlateId", parameters.getThirdPlateId()));
		params.add(new BasicNameValuePair("thirdPlate", parameters.getThirdPlate()));
		params.add(new BasicNameValuePair("partner", parameters.getPartner()));
		params.add(new BasicNameValuePair("platForm", parameters.getPlatForm()));
		params.add(new BasicNameValuePair("advertisersName", parameters.getAdvertisersName()));
		params.add(new BasicNameValuePair("gameCode", gameCode));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		// The signature is the MD5 of appKey, timestamp, thirdPlateId and gameCode, joined with no
		// separator. Changing any of the four sent values changes the signature.
		params.add(new BasicNameValuePair("signature",
				EfunStringUtil.toMd5(appCore.getAppKey() + timestamp + parameters.getThirdPlateId() + gameCode, false)));

		PritalioSDKConfig config = PritalioSDKConfig.getInstance(context);
		RestGetJson rest = new RestGetJson();
		rest.setUrl(config.getLoginPreferredUrl() + THIRD_PLAT_LOGIN_OR_REG);
		rest.setSparedUrl(config.getLoginSparedUrl() + THIRD_PLAT_LOGIN_OR_REG);
		rest.setParams(params);
		rest.execute();
		PritalioLogUtil.logD("efunThirdPlatLoginOrReg: " + rest.getResponse());
		// execute has already returned at this point, so getResponse holds this request's reply,
		// or null when both URLs failed.
		return rest.getResponse();
	}
}
