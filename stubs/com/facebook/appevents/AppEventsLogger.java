// Stand-in for the Facebook SDK 4.x AppEventsLogger: each app event is written to the log
// (tag AppEventsLogger) instead of being sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger
{
	private static final String TAG = "AppEventsLogger";

	public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

	public void logEvent(String eventName) { Log.i(TAG, eventName); }

	public void logEvent(String eventName, Bundle parameters) { Log.i(TAG, eventName + " " + parameters); }

	public void logEvent(String eventName, double valueToSum) { Log.i(TAG, eventName + " " + valueToSum); }

	public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters)
	{
		Log.i(TAG, "fb_mobile_purchase " + amount + " " + currency + " " + parameters);
	}
}
