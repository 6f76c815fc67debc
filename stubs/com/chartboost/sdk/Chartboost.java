// Stand-in for the Chartboost SDK: its start, the consents given (kept by privacy standard), caching
// and showing of ads. No traffic: a cache request answers "cached" later on the main looper; a show
// answers displayed, then (rewarded video) completed with a reward of 1, then closed and dismissed.
// Events go to the delegate set last.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

public class Chartboost
{
	private static ChartboostDelegate delegate;

	private static final Map<String, DataUseConsent> consents = new HashMap<>();

	public static void addDataUseConsent(Context context, DataUseConsent consent)
	{
		consents.put(consent.getPrivacyStandard(), consent);
	}

	public static DataUseConsent getDataUseConsent(Context context, String privacyStandard)
	{
		return consents.get(privacyStandard);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate)
	{
		delegate = chartboostDelegate;
	}

	public static void startWithAppId(Context context, String appId, String appSignature)
	{
		later(new Runnable()
		{
			public void run()
			{
				if (delegate != null)
					delegate.didInitialize();
			}
		});
	}

	public static void setAutoCacheAds(boolean autoCache)
	{
	}

	public static void setLoggingLevel(CBLogging.Level level)
	{
	}

	public static void cacheInterstitial(final String location)
	{
		later(new Runnable()
		{
			public void run()
			{
				if (delegate != null)
					delegate.didCacheInterstitial(location);
			}
		});
	}

	public static void cacheRewardedVideo(final String location)
	{
		later(new Runnable()
		{
			public void run()
			{
				if (delegate != null)
					delegate.didCacheRewardedVideo(location);
			}
		});
	}

	public static void showInterstitial(final String location)
	{
		later(new Runnable()
		{
			public void run()
			{
				if (delegate == null || !delegate.shouldDisplayInterstitial(location))
					return;
				ChartboostDelegate shown = delegate;
				shown.didDisplayInterstitial(location);
				shown.didCloseInterstitial(location);
				shown.didDismissInterstitial(location);
			}
		});
	}

	public static void showRewardedVideo(final String location)
	{
		later(new Runnable()
		{
			public void run()
			{
				if (delegate == null || !delegate.shouldDisplayRewardedVideo(location))
					return;
				ChartboostDelegate shown = delegate;
				shown.willDisplayVideo(location);
				shown.didDisplayRewardedVideo(location);
				shown.didCompleteRewardedVideo(location, 1);
				shown.didCloseRewardedVideo(location);
				shown.didDismissRewardedVideo(location);
			}
		});
	}

	private static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
