// Stand-in for Amazon GameCircle's LeaderboardsClient: the local player's best score per leaderboard, in
// memory; the score lists hold that one entry.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient
{
	private static final Map<String, Long> best = new HashMap<String, Long>();

	public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score)
	{
		Long old = best.get(leaderboardId);
		if (old == null || score > old)
			best.put(leaderboardId, score);
		return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
	}

	public AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String leaderboardId, LeaderboardFilter filter)
	{
		Long score = best.get(leaderboardId);
		return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(score != null ? score : -1));
	}

	/**
	 * GameCircle pages through every player's scores; here the list holds at most the local
	 * player's best, and only at offset 0 with a positive limit.
	 */
	public AGResponseHandle<GetScoresResponse> getScores(String leaderboardId, LeaderboardFilter filter, int limit, int offset)
	{
		List<Long> scores = new ArrayList<Long>();
		if (best.containsKey(leaderboardId) && offset == 0 && limit > 0)
			scores.add(best.get(leaderboardId));
		return new AGResponseHandle<GetScoresResponse>(new GetScoresResponse(scores));
	}

	public AGResponseHandle<RequestResponse> showLeaderboardsOverlay() { return new AGResponseHandle<RequestResponse>(new RequestResponse()); }
	public AGResponseHandle<RequestResponse> showLeaderboardOverlay(String leaderboardId) { return showLeaderboardsOverlay(); }
}
