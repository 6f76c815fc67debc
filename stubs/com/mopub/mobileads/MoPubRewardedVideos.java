// Stand-in for the MoPub SDK: the rewarded videos, one per ad unit. No traffic: a load reports the
// video loaded later on the main looper; a loaded video is available until shown, and a show
// reports started, completed with one "reward", then closed. Events go to the listener set last.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos
{
	private static MoPubRewardedVideoListener listener;
	private static final Set<String> available = new HashSet<>();

	public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener)
	{
		listener = rewardedVideoListener;
	}

	public static void loadRewardedVideo(final String adUnitId)
	{
		later(new Runnable()
		{
			public void run()
			{
				available.add(adUnitId);
				if (listener != null)
					listener.onRewardedVideoLoadSuccess(adUnitId);
			}
		});
	}

	public static boolean hasRewardedVideo(String adUnitId)
	{
		return available.contains(adUnitId);
	}

	public static void showRewardedVideo(final String adUnitId)
	{
		if (!available.remove(adUnitId))
			return;
		later(new Runnable()
		{
			public void run()
			{
				if (listener == null)
					return;
				listener.onRewardedVideoStarted(adUnitId);
				listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("reward", 1));
				listener.onRewardedVideoClosed(adUnitId);
			}
		});
	}

	private static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
