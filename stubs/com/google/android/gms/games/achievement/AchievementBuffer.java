// Stand-in for Google Play services' AchievementBuffer.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.Collection;

public final class AchievementBuffer extends AbstractDataBuffer<Achievement>
{
	public AchievementBuffer(Collection<Achievement> achievements) { super(achievements); }
}
