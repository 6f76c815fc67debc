// Stand-in for Amazon GameCircle's GetScoresResponse: the score values, best first.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetScoresResponse extends RequestResponse
{
	private final List<Long> scores;

	GetScoresResponse(List<Long> scores) { this.scores = scores; }
	public List<Long> getScores() { return scores; }
}
