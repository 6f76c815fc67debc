// Stand-in for the Vungle SDK: banner ads. A load reports the banner loaded later on the main
// looper; a loaded banner can then be taken as a view. No traffic.
package com.vungle.warren;

import java.util.HashSet;
import java.util.Set;

public class Banners
{
	private static final Set<String> loaded = new HashSet<>();

	public static void loadBanner(final String placementId, AdConfig.AdSize size, final LoadAdCallback callback)
	{
		Vungle.later(new Runnable()
		{
			public void run()
			{
				loaded.add(placementId);
				callback.onAdLoad(placementId);
			}
		});
	}

	public static boolean canPlayAd(String placementId, AdConfig.AdSize size)
	{
		return loaded.contains(placementId);
	}

	public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback)
	{
		loaded.remove(placementId);
		return new VungleBanner(Vungle.appContext);
	}
}
