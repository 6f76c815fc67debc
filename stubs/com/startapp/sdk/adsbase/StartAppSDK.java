// Stand-in for the StartApp SDK: its start and the user's consent.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK
{
	public static void init(Context context, String appId, boolean returnAdsEnabled)
	{
	}

	public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled)
	{
	}
}
