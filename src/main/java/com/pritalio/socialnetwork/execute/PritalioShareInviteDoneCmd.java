package com.pritalio.socialnetwork.execute;

import android.app.Activity;
import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.http.BasicNameValuePair;
import com.pritalio.http.NameValuePair;
import com.pritalio.http.RestGetJson;
import com.pritalio.socialnetwork.bean.SNWActivityType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 分享/邀请完成: tells the server that a share, a Facebook invite or a LINE invite was sent, so it
 * can give the role its reward.
 */
public class PritalioShareInviteDoneCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;
	private static final String PATH = "twgame/shareInviteDone.shtml";

	private transient Context context;
	private String userId;
	private String roleId;
	private String serverCode;
	private String activityCode;
	private String inviteCode;
	private SNWActivityType type;

	public PritalioShareInviteDoneCmd(Activity activity, String userId, String roleId,
			String serverCode, String activityCode, String inviteCode, SNWActivityType type) {
		this.context = activity.getApplicationContext();
		this.userId = userId;
		this.roleId = roleId;
		this.serverCode = serverCode;
		this.activityCode = activityCode;
		this.inviteCode = inviteCode;
		this.type = type;
	}

	@Override
	public void execute() throws Exception {
		AppCore appCore = AppCore.getInstance(context);
		PritalioSDKConfig sdkConfig = PritalioSDKConfig.getInstance(context);
		String activityType = type == null ? "" : type.name();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameCode", appCore.getGameCode()));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("roleId", roleId));
		params.add(new BasicNameValuePair("serverCode", serverCode));
		params.add(new BasicNameValuePair("activityCode", activityCode));
		params.add(new BasicNameValuePair("inviteCode", inviteCode));
		params.add(new BasicNameValuePair("activityType", activityType));
		// A reward depends on this report, so it is signed: appKey, gameCode, userId, roleId,
		// serverCode and activityType joined with no separator, then MD5.
		// A missing value is signed as "", as the server receives it.
		params.add(new BasicNameValuePair("sign", EfunStringUtil.toMd5(appCore.getAppKey()
				+ appCore.getGameCode() + StringUtils.defaultString(userId)
				+ StringUtils.defaultString(roleId) + StringUtils.defaultString(serverCode)
				+ activityType, false)));
		RestGetJson rest = new RestGetJson();
		rest.setParams(params);
		rest.setUrl(sdkConfig.getPlatformPreferredUrl() + PATH);
		rest.setSparedUrl(sdkConfig.getPlatformSparedUrl() + PATH);
		rest.execute();
		// No answer reads as "", so the callers' JSON parsing fails as a time-out instead of on null.
		response = rest.getResponse() == null ? "" : rest.getResponse();
	}
}
