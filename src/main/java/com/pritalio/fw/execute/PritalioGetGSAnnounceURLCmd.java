/*
 * Asks the platform server for the announcement page of one game server. The constructor collects
 * game code, version, app key and the given server code. execute sends them through RestGetJson to
 * the preferred and spared platform URLs, with PATH appended. The raw reply is left in response
 * for the callback to parse.
 */
package com.pritalio.fw.execute;

import android.content.Context;

import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.fw.bean.FWReqParams;
import com.pritalio.fw.util.FWParamsBuilder;
import com.pritalio.http.RestGetJson;

/**
 * 取得游戏服公告网址 for the role's game server.
 */
public class PritalioGetGSAnnounceURLCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;
	private static final String PATH = "twgame/getServerAnnounceUrl.shtml";

	/**
	 * Transient, so the context is not serialized with the command; a deserialized copy has a null
	 * context.
	 */
	private transient Context context;
	private FWReqParams reqParams;

	public PritalioGetGSAnnounceURLCmd(Context context, String serverCode) {
		this.context = context;
		reqParams = new FWReqParams(context);
		// The server code is what picks which game server's announcement the reply is for.
		reqParams.setServerCode(serverCode);
	}

	@Override
	public void execute() throws Exception {
		PritalioSDKConfig sdkConfig = PritalioSDKConfig.getInstance(context);
		RestGetJson rest = new RestGetJson();
		rest.setParams(FWParamsBuilder.buildGetGSAnnounceURL(reqParams));
		// With a preferred base "p/", the request goes to "p/twgame/getServerAnnounceUrl.shtml";
		// the spared base is built the same way.
		rest.setUrl(sdkConfig.getPlatformPreferredUrl() + PATH);
		rest.setSparedUrl(sdkConfig.getPlatformSparedUrl() + PATH);
		rest.execute();
		// No answer reads as "", so the callers' JSON parsing fails as a time-out instead of on null.
		response = rest.getResponse() == null ? "" : rest.getResponse();
	}
}
