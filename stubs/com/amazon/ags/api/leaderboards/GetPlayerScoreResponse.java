// Stand-in for Amazon GameCircle's GetPlayerScoreResponse: the local player's score (-1 for none).
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

public class GetPlayerScoreResponse extends RequestResponse
{
	private final long scoreValue;

	GetPlayerScoreResponse(long scoreValue) { this.scoreValue = scoreValue; }
	public long getScoreValue() { return scoreValue; }
}
