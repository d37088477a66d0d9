package com.pritalio.socialnetwork.execute;

import android.app.Activity;
import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.http.BasicNameValuePair;
import com.pritalio.http.NameValuePair;
import com.pritalio.http.RestGetJson;
import com.pritalio.socialnetwork.bean.SNWActivityType;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享内容: the text, link and picture of a Facebook share, the share reward, the activity and the user's invite code.
 */
public class PritalioGetShareContentCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;
	private static final String PATH = "twgame/getShareContent.shtml";

	private transient Context context;
	private String userId;
	private String roleId;
	private String serverCode;
	private String activityCode;
	private SNWActivityType type;

	public PritalioGetShareContentCmd(Activity activity, String userId, String roleId, String serverCode,
			String activityCode, SNWActivityType type) {
		this.context = activity.getApplicationContext();
		this.userId = userId;
		this.roleId = roleId;
		this.serverCode = serverCode;
		this.activityCode = activityCode;
		this.type = type;
	}

	@Override
	public void execute() throws Exception {
		AppCore appCore = AppCore.getInstance(context);
		PritalioSDKConfig sdkConfig = PritalioSDKConfig.getInstance(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameCode", appCore.getGameCode()));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("roleId", roleId));
		params.add(new BasicNameValuePair("serverCode", serverCode));
		params.add(new BasicNameValuePair("activityCode", activityCode));
		params.add(new BasicNameValuePair("activityType", type == null ? "" : type.name()));
		RestGetJson rest = new RestGetJson();
		rest.setParams(params);
		rest.setUrl(sdkConfig.getPlatformPreferredUrl() + PATH);
		rest.setSparedUrl(sdkConfig.getPlatformSparedUrl() + PATH);
		rest.execute();
		// No answer reads as "", so the callers' JSON parsing fails as a time-out instead of on null.
		response = rest.getResponse() == null ? "" : rest.getResponse();
	}
}
