package com.pritalio.socialnetwork.execute;

import android.app.Activity;

import com.pritalio.socialnetwork.bean.SNWActivityType;

/**
 * 分享内容: the text, link and picture of a Facebook share, the share reward, the activity and the
 * user's invite code; asked like the invite content, at its own path.
 */
public class PritalioGetShareContentCmd extends PritalioGetInviteContentCmd {

	private static final long serialVersionUID = 1L;
	private static final String PATH = "twgame/getShareContent.shtml";

	public PritalioGetShareContentCmd(Activity activity, String userId, String roleId, String serverCode,
			String activityCode, SNWActivityType type) {
		super(activity, userId, roleId, serverCode, activityCode, type, PATH);
	}
}
