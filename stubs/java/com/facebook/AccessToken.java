// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): names the user that a
// test's or a run's LoginManager.userLogsIn call signed in.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

	private static AccessToken current;

	private final String userId;
	private final String userName;
	private final Set<String> permissions;

	public AccessToken(String userId, String userName, Collection<String> permissions) {
		this.userId = userId;
		this.userName = userName;
		this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return "token-" + userId;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	String getUserName() {
		return userName;
	}

	@Override
	public String toString() {
		return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
	}
}
