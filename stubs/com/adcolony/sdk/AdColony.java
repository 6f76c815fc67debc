// Stand-in for the AdColony SDK: its start, banner and full-screen ad requests and the reward
// listener. No traffic: a request is filled later on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdColony
{
	private static Context context;
	private static AdColonyAppOptions appOptions;
	static AdColonyRewardListener rewardListener;

	public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds)
	{
		context = activity;
		appOptions = options;
		return true;
	}

	public static AdColonyAppOptions getAppOptions()
	{
		return appOptions;
	}

	/**
	 * Unlike AdColony, a request here is never left unfilled: each is filled on a later
	 * main-looper pass, and false comes only before configure.
	 */
	public static boolean requestAdView(String zoneId, final AdColonyAdViewListener listener, AdColonyAdSize size, AdColonyAdOptions options)
	{
		if (context == null)
			return false;
		later(new Runnable()
		{
			public void run()
			{
				listener.onRequestFilled(new AdColonyAdView(context));
			}
		});
		return true;
	}

	public static boolean requestInterstitial(String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options)
	{
		if (context == null)
			return false;
		later(new Runnable()
		{
			public void run()
			{
				listener.onRequestFilled(new AdColonyInterstitial(listener));
			}
		});
		return true;
	}

	public static boolean setRewardListener(AdColonyRewardListener listener)
	{
		rewardListener = listener;
		return true;
	}

	static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
