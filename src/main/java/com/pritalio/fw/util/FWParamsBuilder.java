/*
 * Builds form parameter lists for two floating-window HTTP requests from one FWReqParams, and only
 * the button-status request carries a signature.
 */
package com.pritalio.fw.util;

import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.fw.bean.FWHttpParamsKey;
import com.pritalio.fw.bean.FWReqParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FWParamsBuilder {
	public static List<NameValuePair> buildGetBtnStatus(FWReqParams reqParams){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair(FWHttpParamsKey.gameCode,reqParams.getGameCode()));
		param.add(new BasicNameValuePair(FWHttpParamsKey.version,reqParams.getVersionName()));
		// The sign is the MD5 of appKey, gameCode and versionName concatenated in that order with
		// no separator; the app key goes into the hash but is not itself added to the list.
		String sign = EfunStringUtil.toMd5(reqParams.getAppKey()+reqParams.getGameCode()+reqParams.getVersionName(),false);
		param.add(new BasicNameValuePair(FWHttpParamsKey.sign,sign));
		return param;
	}
	
	public static List<NameValuePair> buildGetGSAnnounceURL(FWReqParams reqParams){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair(FWHttpParamsKey.gameCode,reqParams.getGameCode()));
		param.add(new BasicNameValuePair(FWHttpParamsKey.serverCode,reqParams.getServerCode()));
		return param;
	}
}
