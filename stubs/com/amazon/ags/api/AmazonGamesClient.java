// Stand-in for Amazon GameCircle's AmazonGamesClient: initialize answers ready (on the main looper) with the
// local player signed in; release frees the client. Achievements and leaderboards are kept in memory.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.player.PlayerClient;

import java.util.EnumSet;

public class AmazonGamesClient
{
	private static AmazonGamesClient instance;

	private final AchievementsClient achievements = new AchievementsClient();
	private final LeaderboardsClient leaderboards = new LeaderboardsClient();
	private final PlayerClient player = new PlayerClient();

	public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
	{
		if (instance == null)
			instance = new AmazonGamesClient();
		final AmazonGamesClient client = instance;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() { callback.onServiceReady(client); }
		});
	}

	public static void release() { instance = null; }

	public AchievementsClient getAchievementsClient() { return achievements; }
	public LeaderboardsClient getLeaderboardsClient() { return leaderboards; }
	public PlayerClient getPlayerClient() { return player; }
}
