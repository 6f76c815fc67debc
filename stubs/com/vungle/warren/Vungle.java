// Stand-in for the Vungle SDK: its start, consent, loading and playing of full-screen ads. No
// traffic. init keeps the placement ids it is given and has their ads ready at once, as the SDK's
// auto-cached placements are, then reports success later on the main looper; a load reports the
// ad loaded later on the main looper; a play reports start, viewed, rewarded, then end.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Vungle
{
	public enum Consent { OPTED_IN, OPTED_OUT }

	static Context appContext;
	private static boolean initialized;
	private static final Set<String> readyPlacements = new HashSet<>();

	public static boolean isInitialized()
	{
		return initialized;
	}

	public static void init(Collection<String> placementIds, String appId, Context context, final InitCallback callback)
	{
		appContext = context;
		initialized = true;
		readyPlacements.addAll(placementIds);
		later(new Runnable()
		{
			public void run()
			{
				callback.onSuccess();
			}
		});
	}

	public static void updateConsentStatus(Consent status, String consentMessageVersion)
	{
	}

	public static void updateCCPAStatus(Consent status)
	{
	}

	public static void loadAd(final String placementId, final LoadAdCallback callback)
	{
		later(new Runnable()
		{
			public void run()
			{
				readyPlacements.add(placementId);
				callback.onAdLoad(placementId);
			}
		});
	}

	public static boolean canPlayAd(String placementId)
	{
		return readyPlacements.contains(placementId);
	}

	public static void setIncentivizedFields(String userId, String title, String body, String keepWatching, String close)
	{
	}

	public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback)
	{
		readyPlacements.remove(placementId);
		later(new Runnable()
		{
			public void run()
			{
				callback.onAdStart(placementId);
				callback.onAdViewed(placementId);
				callback.onAdRewarded(placementId);
				callback.onAdEnd(placementId, true, false);
				callback.onAdEnd(placementId);
			}
		});
	}

	static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
