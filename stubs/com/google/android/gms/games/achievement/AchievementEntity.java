// Stand-in for Google Play Games' record of the player's achievements, kept in memory: an
// achievement is listed once the game first names it.
package com.google.android.gms.games.achievement;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementEntity implements Achievement
{
	private static final Map<String, AchievementEntity> achievements = new LinkedHashMap<String, AchievementEntity>();

	private final String id;
	private int state = STATE_REVEALED;

	private AchievementEntity(String id)
	{
		this.id = id;
	}

	public static synchronized AchievementEntity get(String id)
	{
		AchievementEntity achievement = achievements.get(id);
		if (achievement == null)
		{
			achievement = new AchievementEntity(id);
			achievements.put(id, achievement);
		}
		return achievement;
	}

	public static synchronized List<Achievement> all()
	{
		return new ArrayList<Achievement>(achievements.values());
	}

	public synchronized void unlock() { state = STATE_UNLOCKED; }

	public String getAchievementId() { return id; }
	public String getName() { return id; }
	public String getDescription() { return ""; }
	public int getType() { return TYPE_STANDARD; }
	public synchronized int getState() { return state; }
	public int getCurrentSteps() { return 0; }
	public Uri getRevealedImageUri() { return null; }
}
