// Stand-in for Amazon GameCircle's Achievement: its progress in percent.
package com.amazon.ags.api.achievements;

public class Achievement
{
	private final float progress;

	Achievement(float progress) { this.progress = progress; }
	public boolean isUnlocked() { return progress >= 100f; }
}
