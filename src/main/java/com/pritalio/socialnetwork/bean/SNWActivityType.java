package com.pritalio.socialnetwork.bean;

/**
 * 社群活动类型; the name is what the server receives as activityType.
 */
public enum SNWActivityType {
	fb_share,
	fb_invite,
	line_invite
}
