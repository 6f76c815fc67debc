// Stand-in for the Facebook SDK 4.x FacebookSdk: its settings.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	private static Context applicationContext;
	private static boolean autoLogAppEventsEnabled = true;

	public static synchronized void sdkInitialize(Context context)
	{
		applicationContext = context.getApplicationContext();
	}

	public static synchronized void setAutoLogAppEventsEnabled(boolean enabled)
	{
		autoLogAppEventsEnabled = enabled;
	}
}
