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
 * 邀请内容: the text and link of an invite (Facebook or LINE), the invite reward, the user's invite code and how many friends it brought.
 */
public class PritalioGetInviteContentCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;
	private static final String PATH = "twgame/getInviteContent.shtml";

	private final String path;
	private transient Context context;
	private String userId;
	private String roleId;
	private String serverCode;
	private String activityCode;
	private SNWActivityType type;

	public PritalioGetInviteContentCmd(Activity activity, String userId, String roleId, String serverCode,
			String activityCode, SNWActivityType type) {
		this(activity, userId, roleId, serverCode, activityCode, type, PATH);
	}

	/**
	 * The same request to another content path (the share content).
	 */
	protected PritalioGetInviteContentCmd(Activity activity, String userId, String roleId, String serverCode,
			String activityCode, SNWActivityType type, String path) {
		this.path = path;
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
		rest.setUrl(sdkConfig.getPlatformPreferredUrl() + path);
		rest.setSparedUrl(sdkConfig.getPlatformSparedUrl() + path);
		rest.execute();
		// No answer reads as "", so the callers' JSON parsing fails as a time-out instead of on null.
		response = rest.getResponse() == null ? "" : rest.getResponse();
	}
}
