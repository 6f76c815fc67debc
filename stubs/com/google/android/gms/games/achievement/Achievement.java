// Stand-in for Google Play Games' Achievement: one achievement of the game and the player's
// progress in it.
package com.google.android.gms.games.achievement;

import android.net.Uri;

public interface Achievement
{
	int TYPE_STANDARD = 0;
	int TYPE_INCREMENTAL = 1;
	int STATE_UNLOCKED = 0;
	int STATE_REVEALED = 1;
	int STATE_HIDDEN = 2;

	String getAchievementId();
	String getName();
	String getDescription();
	int getType();
	int getState();
	int getCurrentSteps();
	Uri getRevealedImageUri();
}
