// Stand-in for Amazon GameCircle's GetPlayerScoreResponse: the local player's rank and score (-1 for none).
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

public class GetPlayerScoreResponse extends RequestResponse
{
	private final int rank;
	private final long scoreValue;

	GetPlayerScoreResponse(int rank, long scoreValue)
	{
		this.rank = rank;
		this.scoreValue = scoreValue;
	}

	public int getRank() { return rank; }
	public long getScoreValue() { return scoreValue; }
}
