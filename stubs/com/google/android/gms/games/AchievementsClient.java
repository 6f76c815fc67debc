// Stand-in for Google Play Games' AchievementsClient: loads and unlocks the player's achievements
// kept in memory (achievement.Achievements); the achievements screen is an intent for the caller to
// start.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient
{
	public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload)
	{
		return Tasks.forResult(new AnnotatedData<AchievementBuffer>(Achievements.all()));
	}

	public Task<Intent> getAchievementsIntent()
	{
		return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
	}

	public void unlock(String id)
	{
		Achievements.unlock(id);
	}
}
