// Stand-in for Google Play services' Achievements API (older API). The game's achievements are kept in
// memory; define() adds one as the game's console entry would. Unlocking and setting steps change them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Achievements
{
	public interface LoadAchievementsResult extends Result
	{
		AchievementBuffer getAchievements();
	}

	private static final Map<String, Achievement> all = new LinkedHashMap<String, Achievement>();

	public static void define(String id, String name, int type, int totalSteps) { all.put(id, new Achievement(id, name, type, totalSteps)); }

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		client.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id)
	{
		client.checkConnected();
		unlock(id);
	}

	public void setSteps(GoogleApiClient client, String id, int steps)
	{
		client.checkConnected();
		Achievement achievement = all.get(id);
		if (achievement != null && achievement.type == Achievement.TYPE_INCREMENTAL && steps > achievement.currentSteps) {
			achievement.currentSteps = Math.min(steps, achievement.totalSteps);
			if (achievement.currentSteps == achievement.totalSteps)
				achievement.state = Achievement.STATE_UNLOCKED;
		}
	}

	/** The newer API's AchievementsClient: all the game's achievements, and an unlock by id. */
	public static AchievementBuffer all() { return new AchievementBuffer(all.values()); }

	public static void unlock(String id)
	{
		if (all.containsKey(id))
			all.get(id).state = Achievement.STATE_UNLOCKED;
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
	{
		final Status status = new Status(client.isConnected() ? 0 : Status.SIGN_IN_REQUIRED);
		// The buffer holds the live Achievement objects, so a later unlock or step change shows in
		// a result already loaded, unlike Play Games, whose loaded buffer does not change.
		final AchievementBuffer buffer = new AchievementBuffer(client.isConnected() ? all.values() : Collections.<Achievement>emptyList());
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			@Override public Status getStatus() { return status; }
			@Override public AchievementBuffer getAchievements() { return buffer; }
		});
	}
}
