// Stand-in for the MoPub SDK: an interstitial ad. No traffic: a load reports it loaded later on the
// main looper; a loaded ad is ready until show, which reports shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener listener;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
	}

	public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener)
	{
		listener = interstitialAdListener;
	}

	public void setTesting(boolean testing)
	{
	}

	public void load()
	{
		later(new Runnable()
		{
			public void run()
			{
				ready = true;
				if (listener != null)
					listener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}

	public boolean isReady()
	{
		return ready;
	}

	public boolean show()
	{
		if (!ready)
			return false;
		ready = false;
		later(new Runnable()
		{
			public void run()
			{
				if (listener == null)
					return;
				listener.onInterstitialShown(MoPubInterstitial.this);
				listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
		return true;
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
