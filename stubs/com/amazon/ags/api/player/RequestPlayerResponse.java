// Stand-in for Amazon GameCircle's RequestPlayerResponse.
package com.amazon.ags.api.player;

import com.amazon.ags.api.RequestResponse;

public class RequestPlayerResponse extends RequestResponse
{
	private final String playerId;
	private final String alias;

	RequestPlayerResponse(String playerId, String alias)
	{
		this.playerId = playerId;
		this.alias = alias;
	}

	public String getPlayerId() { return playerId; }
	public String getAlias() { return alias; }
}
