package com.calranor.uaf.licensing;

import android.content.Context;

/**
 * Keeps what the licensing needs to know of the install.
 */
public class GameLicensingPolicy
{
	private static final String PREFS = "GameLicensingPolicy";

	/** Records that the expansion files have been downloaded. */
	public static void setDownloaded(Context context)
	{
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("downloaded", true).apply();
	}
}
