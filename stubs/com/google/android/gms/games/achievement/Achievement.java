// Stand-in for Google Play services' Achievement (shared by the older and the newer API stand-ins).
package com.google.android.gms.games.achievement;

import android.net.Uri;

public class Achievement
{
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	final String id;
	final String name;
	final int type;
	final int totalSteps;
	int state = STATE_REVEALED;
	int currentSteps;

	Achievement(String id, String name, int type, int totalSteps)
	{
		this.id = id;
		this.name = name;
		this.type = type;
		this.totalSteps = totalSteps;
	}

	public String getAchievementId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return name; }
	public int getType() { return type; }
	public Uri getRevealedImageUri() { return null; }
	public int getState() { return state; }
	public int getCurrentSteps() { return currentSteps; }
	public int getTotalSteps() { return totalSteps; }

	/** A copy that keeps today's state after the buffer is released or the achievement changes. */
	public Achievement freeze()
	{
		Achievement copy = new Achievement(id, name, type, totalSteps);
		copy.state = state;
		copy.currentSteps = currentSteps;
		return copy;
	}
}
