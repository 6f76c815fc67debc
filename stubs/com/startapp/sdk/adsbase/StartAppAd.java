// Stand-in for the StartApp SDK: a full-screen ad. No traffic: a load reports the ad received later
// on the main looper; a received ad is ready until showAd, which reports displayed, then (with a
// video listener) the completed video, then hidden.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad
{
	public enum AdMode { AUTOMATIC, REWARDED_VIDEO, VIDEO }

	private VideoListener videoListener;
	private boolean ready;

	public StartAppAd(Context context)
	{
	}

	public static void disableSplash()
	{
	}

	public static void disableAutoInterstitial()
	{
	}

	public void setVideoListener(VideoListener listener)
	{
		videoListener = listener;
	}

	public void loadAd(AdMode mode, AdPreferences preferences, final AdEventListener listener)
	{
		later(new Runnable()
		{
			public void run()
			{
				ready = true;
				listener.onReceiveAd(StartAppAd.this);
			}
		});
	}

	public boolean isReady()
	{
		return ready;
	}

	public boolean showAd(final AdDisplayListener listener)
	{
		if (!ready)
			return false;
		ready = false;
		later(new Runnable()
		{
			public void run()
			{
				listener.adDisplayed(StartAppAd.this);
				if (videoListener != null)
					videoListener.onVideoCompleted();
				listener.adHidden(StartAppAd.this);
			}
		});
		return true;
	}

	private static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
