// Stand-in for the Tappx SDK: an interstitial ad. No traffic: a load reports it loaded later on the
// main looper; a loaded ad is ready until show, which reports shown, then dismissed.
package com.tappx.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TappxInterstitial
{
	private TappxInterstitialListener listener;
	private boolean ready;

	public TappxInterstitial(Context context, String appKey)
	{
	}

	public void setListener(TappxInterstitialListener interstitialListener)
	{
		listener = interstitialListener;
	}

	public void loadAd(AdRequest request)
	{
		later(new Runnable()
		{
			public void run()
			{
				ready = true;
				if (listener != null)
					listener.onInterstitialLoaded(TappxInterstitial.this);
			}
		});
	}

	public boolean isReady()
	{
		return ready;
	}

	public void show()
	{
		ready = false;
		later(new Runnable()
		{
			public void run()
			{
				if (listener == null)
					return;
				listener.onInterstitialShown(TappxInterstitial.this);
				listener.onInterstitialDismissed(TappxInterstitial.this);
			}
		});
	}

	public void destroy()
	{
		listener = null;
		ready = false;
	}

	private static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
