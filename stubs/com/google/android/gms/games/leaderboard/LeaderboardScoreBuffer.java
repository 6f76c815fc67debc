// Stand-in for Google Play services' LeaderboardScoreBuffer.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.Collection;

public final class LeaderboardScoreBuffer extends AbstractDataBuffer<LeaderboardScore>
{
	LeaderboardScoreBuffer(Collection<LeaderboardScore> scores) { super(scores); }
}
