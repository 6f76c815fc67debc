// Stand-in for Google Play Games' AchievementBuffer: the achievements of one load.
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement>
{
	private final List<Achievement> achievements;

	public AchievementBuffer(List<Achievement> achievements)
	{
		this.achievements = achievements;
	}

	public Iterator<Achievement> iterator() { return achievements.iterator(); }
}
