// Stand-in for the Facebook SDK 4.x FacebookSdk: there is nothing to set up, and no events are
// logged by themselves, so the auto-logging setting changes nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	public static void sdkInitialize(Context context) {}

	public static void setAutoLogAppEventsEnabled(boolean enabled) {}
}
