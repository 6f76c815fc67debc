// Stand-in for the Facebook SDK 4.x AccessToken: the token of the player who logged in on this
// device (LoginManager sets it), kept in memory.
package com.facebook;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.Collection;

public class AccessToken
{
	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Collection<String> permissions)
	{
		this.token = token;
		this.userId = userId;
		this.permissions = Collections.unmodifiableSet(new TreeSet<String>(permissions));
	}

	public static synchronized AccessToken getCurrentAccessToken() { return current; }

	public static synchronized void setCurrentAccessToken(AccessToken token) { current = token; }

	public String getToken() { return token; }

	public String getUserId() { return userId; }

	public Set<String> getPermissions() { return permissions; }

	public boolean isExpired() { return false; }
}
