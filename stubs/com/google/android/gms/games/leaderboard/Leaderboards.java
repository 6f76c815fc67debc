// Stand-in for Google Play services' Leaderboards API (older API). Each leaderboard keeps the local
// player's best submitted score in memory; the score lists hold that one entry.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards
{
	public interface LoadScoresResult extends Result
	{
		LeaderboardScoreBuffer getScores();
	}

	private static final Map<String, Long> best = new HashMap<String, Long>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		client.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
	{
		return getAllLeaderboardsIntent(client).putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		client.checkConnected();
		Long old = best.get(leaderboardId);
		// Keeps only a higher score, even for a leaderboard where Play Games counts a lower score
		// as better.
		if (old == null || score > old)
			best.put(leaderboardId, score);
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults)
	{
		return loadPlayerCenteredScores(client, leaderboardId, span, collection, maxResults);
	}

	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults)
	{
		final Status status = new Status(client.isConnected() ? 0 : Status.SIGN_IN_REQUIRED);
		List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		// Span and collection are ignored, and the list holds at most the local player's best, at
		// rank 1, with no other players.
		if (client.isConnected() && best.containsKey(leaderboardId) && maxResults > 0)
			scores.add(new LeaderboardScore(1, best.get(leaderboardId), Players.LOCAL_PLAYER));
		final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(scores);
		return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
			@Override public Status getStatus() { return status; }
			@Override public LeaderboardScoreBuffer getScores() { return buffer; }
		});
	}
}
