package com.pritalio.fw.execute;

import android.content.Context;

import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.fw.bean.FWReqParams;
import com.pritalio.fw.util.FWParamsBuilder;
import com.pritalio.http.RestGetJson;

/**
 * 取得浮点按钮状态: whether the button is on for this game (status) and which menu items
 * (announce, share, exchange) it offers.
 */
public class PritalioGetFloatBtnStatueCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;
	private static final String PATH = "twgame/getFloatBtnStatus.shtml";

	private transient Context context;
	private FWReqParams reqParams;

	public PritalioGetFloatBtnStatueCmd(Context context) {
		this.context = context;
		reqParams = new FWReqParams(context);
	}

	@Override
	public void execute() throws Exception {
		PritalioSDKConfig sdkConfig = PritalioSDKConfig.getInstance(context);
		RestGetJson rest = new RestGetJson();
		rest.setParams(FWParamsBuilder.buildGetBtnStatus(reqParams));
		rest.setUrl(sdkConfig.getPlatformPreferredUrl() + PATH);
		rest.setSparedUrl(sdkConfig.getPlatformSparedUrl() + PATH);
		rest.execute();
		// No answer reads as "", so the callers' JSON parsing fails as a time-out instead of on null.
		response = rest.getResponse() == null ? "" : rest.getResponse();
	}
}
