// Stand-in for Amazon GameCircle's RequestPlayerResponse.
package com.amazon.ags.api.player;

import com.amazon.ags.api.RequestResponse;

public class RequestPlayerResponse extends RequestResponse
{
	private final String alias;

	RequestPlayerResponse(String alias) { this.alias = alias; }
	public String getAlias() { return alias; }
}
