// Stand-in for the Facebook SDK 3.x AppEventsLogger: each app event is written to the log (tag
// "AppEventsLogger") instead of being sent to Facebook.
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger
{
	private static final String TAG = "AppEventsLogger";
	private final String applicationId;

	private AppEventsLogger(String applicationId) { this.applicationId = applicationId; }

	public static AppEventsLogger newLogger(Context context, String applicationId) { return new AppEventsLogger(applicationId); }
	/**
	 * Only logs the package name; the Facebook SDK instead reports an app activation to Facebook.
	 */
	public static void activateApp(Context context) { Log.i(TAG, "activateApp " + context.getPackageName()); }

	public void logEvent(String eventName) { logEvent(eventName, null, null); }
	public void logEvent(String eventName, double valueToSum) { logEvent(eventName, valueToSum, null); }
	public void logEvent(String eventName, Bundle parameters) { logEvent(eventName, null, parameters); }
	public void logEvent(String eventName, double valueToSum, Bundle parameters) { logEvent(eventName, (Double) valueToSum, parameters); }

	private void logEvent(String eventName, Double valueToSum, Bundle parameters)
	{
		Log.i(TAG, applicationId + " " + eventName + (valueToSum != null ? " " + valueToSum : "") + (parameters != null ? " " + parameters : ""));
	}
}
